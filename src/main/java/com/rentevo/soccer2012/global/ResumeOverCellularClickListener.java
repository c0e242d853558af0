package com.rentevo.soccer2012.global;

import android.view.View;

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
		activity.remoteService.a(1);
		activity.remoteService.c();
	}
}
