/*
 * Background job started by BillingRelay.startVerification. It runs a ReceiptVerifier over the
 * purchase data and closes the verifier. It then reports the integer result, together with the
 * original state, product id, time and payload, to BillingRelay's current observer.
 */
package com.rentevo.soccer2012.global;

import android.content.Context;

/***************************************************************
 * ReceiptCheckTask 
 */
final class ReceiptCheckTask implements Runnable 
{
	private final long time;
	private final Context context;
	private final String productId, developerPayload, payload;
	private final PurchaseState state;

	ReceiptCheckTask(Context context, String productId,	String developerPayload, PurchaseState state, long time,	String payload) 
	{
		this.context = context;
		this.productId = productId;
		this.developerPayload = developerPayload;
		this.state = state;
		this.time = time;
		this.payload = payload;
	}

	@Override
	public final void run() 
	{
		ReceiptVerifier verifier = new ReceiptVerifier(this.context);
		int result = verifier.verify(this.productId,
				this.developerPayload, this.state, this.time, this.payload);

		verifier.close();
		// Holds the lock that setObserver takes, so a concurrent setObserver cannot swap the
		// observer between the null check and the call; the callback runs on this worker thread,
		// and with no observer the result is dropped.
		synchronized (BillingRelay.class) 
		{
			if (BillingRelay.observer != null)
				BillingRelay.observer.onVerificationResult(this.state,
						this.productId, result, this.time, this.payload);
		}
	}
}
