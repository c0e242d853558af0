package com.rentevo.lib.banner;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A click on an image banner opens the banner's LOG_URL.
 */
final class BannerClickListener implements View.OnClickListener {

	private BannerView view;

	BannerClickListener(BannerView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(view.banner.logUrl)));
	}
}
