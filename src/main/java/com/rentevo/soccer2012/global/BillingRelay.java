/*
 * Static hub that passes billing callbacks to one BillingObserver, kept in a static field that
 * setObserver assigns. The forward methods hand pending intents, purchase responses and
 * billing-support results to that observer and drop them while none is set. startVerification runs
 * a ReceiptCheckTask on a new thread, which reports its result to the same observer.
 */
package com.rentevo.soccer2012.global;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/***************************************************************
 * BillingRelay 
 */
public class BillingRelay 
{
	static BillingObserver observer;

	public static void forwardPendingIntent(PendingIntent pendingIntent, Intent intent) 
	{
		if (observer != null)
			observer.onPendingIntent(pendingIntent, intent);
	}

	/**
	 * Returns at once, and the verification result reaches the observer later on the worker thread
	 * rather than on the caller's thread.
	 */
	public static void startVerification(Context context,	PurchaseState state, String developerPayload,	String productId, long time, String payload) 
	{
		new Thread(new ReceiptCheckTask(context, productId, developerPayload, state, time, payload)).start();
	}

	public static void forwardPurchaseResponse(PurchaseRequest request,	ResponseCode responseCode) 
	{
		if (observer != null)
			observer.onRequestPurchaseResponse(request, responseCode);
	}

	/**
	 * Takes the class lock that ReceiptCheckTask also holds while it reads the observer; passing
	 * null stops all forwarding.
	 */
	public static synchronized void setObserver(BillingObserver observer) 
	{
		BillingRelay.observer = observer;
	}

	public static void forwardBillingSupported(boolean supported) 
	{
		if (observer != null)
			observer.onBillingSupported(supported);
	}
}
