/*
 * Click handler holding the downloader activity; each click first allows the mobile network on its
 * remote download service, then asks that service to continue.
 */
package com.rentevo.soccer2012.global;

import android.view.View;

import com.google.android.vending.expansion.downloader.IDownloaderService;

/**
 * Lets the download service use the mobile network and go on.
 */
final class ResumeOverCellularClickListener implements View.OnClickListener {
	private ExpansionDownloaderActivity activity;

	ResumeOverCellularClickListener(ExpansionDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The flag is set before the continue request, so the resumed download is already allowed
		// onto the mobile network.
		activity.remoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
		activity.remoteService.requestContinueDownload();
	}
}
