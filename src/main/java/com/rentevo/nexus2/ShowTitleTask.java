package com.rentevo.nexus2;

import android.view.View;

import com.rentevo.soccer2012.global.R;

/**
 * Shows the title screen's views: the version text and the live button.
 */
final class ShowTitleTask implements Runnable {
	@Override
	public final void run() {
		GameActivity.myActivity.findViewById(R.id.versionTxt).setVisibility(View.VISIBLE);
		GameActivity.myActivity.findViewById(R.id.buttonLive).setVisibility(View.VISIBLE);
	}
}
