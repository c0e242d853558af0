/*
 * Stand-in for the live sign-in SDK's button: a click opens the live app, or its install page.
 */
package com.rentevo.nexus2.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public final class RentevoLiveButton extends Button implements View.OnClickListener {

	public RentevoLiveButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		RentevoLiveManager manager = RentevoLiveManager.getInstance();
		if (manager.hasLiveApp()) {
			manager.startLiveApp(manager.getLiveAppName());
		} else {
			manager.installLiveApp();
		}
	}
}
