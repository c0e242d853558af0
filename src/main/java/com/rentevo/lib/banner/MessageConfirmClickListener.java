/*
 * Hides a panel of the terms view, found there by id. The one-argument constructor targets the
 * message panel.
 */
package com.rentevo.lib.banner;

import android.view.View;

/**
 * Closes the message panel, or the panel given.
 */
class MessageConfirmClickListener implements View.OnClickListener {
	private final AuthView view;
	private final int panelId;

	MessageConfirmClickListener(AuthView view) {
		this(view, AuthView.messageViewId);
	}

	MessageConfirmClickListener(AuthView view, int panelId) {
		this.view = view;
		this.panelId = panelId;
	}

	@Override
	public final void onClick(View v) {
		// INVISIBLE rather than GONE, so the panel keeps its layout space.
		view.findViewById(panelId).setVisibility(View.INVISIBLE);
	}
}
