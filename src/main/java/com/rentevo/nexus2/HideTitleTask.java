/*
 * Hides the title screen's version text and live button, using INVISIBLE so their layout space is
 * kept.
 */
package com.rentevo.nexus2;

import android.view.View;

import com.rentevo.soccer2012.global.R;

final class HideTitleTask implements Runnable {
	@Override
	public final void run() {
		GameActivity.myActivity.findViewById(R.id.versionTxt).setVisibility(View.INVISIBLE);
		GameActivity.myActivity.findViewById(R.id.buttonLive).setVisibility(View.INVISIBLE);
	}
}
