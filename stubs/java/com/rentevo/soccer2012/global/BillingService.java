/*
 * Stand-in for the app store's billing service, which cannot be had here. It answers the way the
 * store answers, through the app's own BillingRelay, and it answers unpaid: every purchase request
 * is cancelled by the user. Only a test may set the two switches below (store unreachable, or a
 * paid answer that then runs the app's receipt verification).
 */
package com.rentevo.soccer2012.global;

import android.content.Context;
import android.os.Handler;

final class BillingService {

	/** False: the store cannot be reached. Set by tests only. */
	static boolean supported = true;
	/** True: purchases are answered PURCHASED. Set by tests only. */
	static boolean paid = false;

	private Context context;
	private final Handler handler = new Handler();

	void setContext(Context context) {
		this.context = context;
	}

	boolean checkBillingSupported() {
		return supported;
	}

	/**
	 * The store answers later, on the main thread, as the real one does.
	 */
	boolean requestPurchase(final String productId, final String developerPayload) {
		if (!supported) {
			return false;
		}
		final Context requestContext = context;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!paid) {
					BillingRelay.forwardPurchaseResponse(new PurchaseRequest(productId), ResponseCode.RESULT_USER_CANCELED);
					return;
				}
				BillingRelay.forwardPurchaseResponse(new PurchaseRequest(productId), ResponseCode.RESULT_OK);
				BillingRelay.startVerification(requestContext, PurchaseState.PURCHASED, developerPayload, productId,
						System.currentTimeMillis(), "order-" + productId);
			}
		});
		return true;
	}

	void unbind() {
		context = null;
	}
}
