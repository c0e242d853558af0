package com.rentevo.lib.banner;

import android.content.Context;
import android.view.View;

import com.rentevo.lib.Dimens;
import com.rentevo.lib.checker.GameConfig;

/**
 * Confirm on the terms panel: the terms are accepted for good and the game starts.
 */
final class ConfirmClickListener implements View.OnClickListener {
	private final Context context;

	ConfirmClickListener(AuthView view, Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		GameConfig.setAcceptTerms(context, true);
		((Dimens) context).startGameActivity();
	}
}
