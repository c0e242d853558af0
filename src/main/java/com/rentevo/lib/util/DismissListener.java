/*
 * Logs each alert dialog dismissal through DeviceUtil.log and does nothing else.
 */
package com.rentevo.lib.util;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {

	@Override
	public final void onDismiss(DialogInterface dialog) {
		DeviceUtil.log("| alert dialog dismissed");
	}
}
