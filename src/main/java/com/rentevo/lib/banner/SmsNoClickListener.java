package com.rentevo.lib.banner;

import android.view.View;

/**
 * Closes the SMS confirmation panel.
 */
class SmsNoClickListener implements View.OnClickListener {
	private final AuthView view;

	SmsNoClickListener(AuthView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.findViewById(AuthView.smsViewId).setVisibility(View.INVISIBLE);
	}
}
