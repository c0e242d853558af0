package com.rentevo.lib.banner;

/**
 * Closes the SMS confirmation panel.
 */
class SmsNoClickListener extends MessageConfirmClickListener {

	SmsNoClickListener(AuthView view) {
		super(view, AuthView.smsViewId);
	}
}
