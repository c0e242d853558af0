package com.rentevo.lib.banner;

import android.view.View;

/**
 * The terms check box: while it is checked the confirm button is reachable, otherwise the
 * disabled button covers it.
 */
final class CheckClickListener implements View.OnClickListener {
	private final View checkButton, confirmButton, disabledButton;

	CheckClickListener(AuthView view, View checkButton, View confirmButton, View disabledButton) {
		this.checkButton = checkButton;
		this.confirmButton = confirmButton;
		this.disabledButton = disabledButton;
	}

	@Override
	public final void onClick(View v) {
		boolean checked = !checkButton.isSelected();
		checkButton.setSelected(checked);
		confirmButton.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
		disabledButton.setVisibility(checked ? View.GONE : View.VISIBLE);
	}
}
