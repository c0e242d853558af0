/*
 * Click handler that opens the system Wi-Fi settings screen from the downloader activity, without
 * touching the download service itself.
 */
package com.rentevo.soccer2012.global;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class WifiSettingsClickListener implements View.OnClickListener {
	private ExpansionDownloaderActivity activity;

	WifiSettingsClickListener(ExpansionDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
}
