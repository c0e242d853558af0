/*
 * WebView for the gift wall. It enables JavaScript, overlays its scrollbars and installs the gift
 * page client and Chrome client, keeping the constructing Context so those clients can use it.
 */
package com.rentevo.nexus2.cpi;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

public final class GiftWebView extends WebView {
	Context context;

	public GiftWebView(Context context) {
		super(context);
		this.context = context;
		getSettings().setJavaScriptEnabled(true);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		setWebViewClient(new GiftWebViewClient(this));

		setWebChromeClient(new GiftChromeClient(this));
	}
}
