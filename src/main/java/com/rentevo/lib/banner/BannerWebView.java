package com.rentevo.lib.banner;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentevo.lib.news.Banner;

/**
 * Page of a popup banner. The page buttons and the close button show once a page has loaded.
 */
final class BannerWebView extends WebView {

	private final BannerManager owner;

	public BannerWebView(BannerManager owner, Context context) {
		super(context);
		this.owner = owner;
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				BannerWebView.this.owner.popupView.hideProgress();
				BannerWebView.this.owner.popupView.showButtons();
				BannerWebView.this.owner.closeButton.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Loading a banner's page counts its impression and display.
	 */
	public final void loadBanner(Banner banner) {
		owner.popupView.showProgress();
		loadUrl(banner.url);
		banner.recordImpression();
		banner.decreaseVolume();
	}
}
