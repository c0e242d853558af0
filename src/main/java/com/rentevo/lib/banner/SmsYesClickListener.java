package com.rentevo.lib.banner;

import android.content.Context;

/**
 * Yes on the SMS confirmation panel closes it as No does; nothing more is sent from here.
 */
final class SmsYesClickListener extends SmsNoClickListener {

	SmsYesClickListener(AuthView view, Context context) {
		super(view);
	}
}
