package com.rentevo.soccer2012.global;

import android.app.Activity;

/**
 * Ties billing to the activity's life: stopping it stops store answers reaching the activity
 * until onStart registers the observer again.
 */
final class ActivityHelper {

	ActivityHelper(Activity activity) {
	}

	final void stop() {
		BillingRelay.setObserver(null);
	}
}
