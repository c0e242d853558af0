/*
 * Chrome client for the gift web view; its constructor and its progress callback both do nothing.
 */
package com.rentevo.nexus2.cpi;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class GiftChromeClient extends WebChromeClient {

	GiftChromeClient(GiftWebView webView) {
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
	}
}
