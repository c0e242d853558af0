package com.rentevo.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentevo.lib.prefs.PrefStore;

/**
 * Receives C2DM registrations and messages, and the local pushes that DeviceUtil schedules.
 * Messages are shown only while the user accepts pushes.
 */
public abstract class C2dmReceiver extends BroadcastReceiver {

	public static int notificationCount = 0;

	public abstract void showNotification(Context context, Intent intent);

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			if (registrationId != null) {
				PrefStore.saveRegistrationId(context, registrationId);
			}
		} else if (PrefStore.isC2dmAccepted(context)) {
			showNotification(context, intent);
		}
	}
}
