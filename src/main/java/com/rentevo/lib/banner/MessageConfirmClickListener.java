package com.rentevo.lib.banner;

import android.view.View;

/**
 * Closes the message panel.
 */
final class MessageConfirmClickListener implements View.OnClickListener {
	private final AuthView view;

	MessageConfirmClickListener(AuthView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.findViewById(AuthView.messageViewId).setVisibility(View.INVISIBLE);
	}
}
