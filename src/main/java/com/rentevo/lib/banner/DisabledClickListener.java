package com.rentevo.lib.banner;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Confirm pressed before the terms are checked: the message panel asks the user to agree first.
 */
final class DisabledClickListener implements View.OnClickListener {
	private final AuthView view;

	DisabledClickListener(AuthView view, Context context) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		((TextView) view.findViewById(AuthView.messageTextId)).setText("Please agree to the terms of use first.");
		View panel = view.findViewById(AuthView.messageViewId);
		panel.setVisibility(View.VISIBLE);
		panel.bringToFront();
	}
}
