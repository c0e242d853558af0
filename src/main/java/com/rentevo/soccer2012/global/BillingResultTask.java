/*
 * Runnable that, when run, calls onPurchaseStateChange on the given BillingObserver with the state
 * and product id captured at construction; the observer must be non-null by the time run executes.
 */
package com.rentevo.soccer2012.global;

/***************************************************************
 * BillingResultTask 
 */

final class BillingResultTask implements Runnable 
{
	private BillingObserver observer;
	private final long time;

	private final String productId,payload;
	private final int responseCode;
	private final PurchaseState state;
	
	BillingResultTask(BillingObserver observer, PurchaseState state,	String productId, int responseCode, long time, String payload) 
	{
		this.observer = observer;
		this.state = state;
		this.productId = productId;
		this.responseCode = responseCode;
		this.time = time;
		this.payload = payload;
	}

	@Override
	public final void run() 
	{
		observer.onPurchaseStateChange(this.state, this.productId);
	}
}
