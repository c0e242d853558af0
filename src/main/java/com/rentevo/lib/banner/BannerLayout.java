package com.rentevo.lib.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Full-screen container of the banner managers, laid over the game screen.
 */
public final class BannerLayout extends FrameLayout {

	public BannerLayout(Context context) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
