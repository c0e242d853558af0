package com.rentevo.lib.banner;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Place of the game's own (local) advertisement in the banner container.
 */
public final class LocalBannerView extends ImageView {

	public LocalBannerView(Context context) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}
}
