package com.rentevo.soccer2012.global;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

/**
 * Receives the store's answers through BillingRelay. Verified purchase states come from a worker
 * thread and are handed to onPurchaseStateChange on the handler's thread.
 */
abstract class BillingObserver {
	private final Activity activity;
	private final Handler handler;

	BillingObserver(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState state, String productId);

	public abstract void onRequestPurchaseResponse(PurchaseRequest request, ResponseCode responseCode);

	/**
	 * Opens the store's buy page.
	 */
	public void onPendingIntent(PendingIntent pendingIntent, Intent intent) {
		try {
			activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}

	final void onVerificationResult(PurchaseState state, String productId, int quantity, long time, String payload) {
		handler.post(new BillingResultTask(this, state, productId, quantity, time, payload));
	}
}
