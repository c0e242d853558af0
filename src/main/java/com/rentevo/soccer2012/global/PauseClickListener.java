package com.rentevo.soccer2012.global;

import android.view.View;

/**
 * Pause button of the downloader screen: asks the download service to pause or to go on.
 */
final class PauseClickListener implements View.OnClickListener {
	private ExpansionDownloaderActivity activity;

	PauseClickListener(ExpansionDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.paused) {
			activity.remoteService.requestContinueDownload();
		} else {
			activity.remoteService.requestPauseDownload();
		}
		activity.updatePauseButton(!activity.paused);
	}
}
