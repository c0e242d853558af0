/*
 * Shows a cancelable loading dialog while each page loads and shows load errors as a toast. It
 * also routes every link itself: two fixed URLs close the activity or reload the page. Any other
 * URL is parsed as an intent URI and started as a browsable view.
 */
package com.rentevo.nexus2.cpi;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URISyntaxException;

final class GiftWebViewClient extends WebViewClient {
	private ProgressDialog progressDialog;
	private GiftWebView webView;

	GiftWebViewClient(GiftWebView webView) {
		this.webView = webView;
		this.progressDialog = new ProgressDialog(webView.context);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (this.progressDialog != null)
			this.progressDialog.cancel();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (this.progressDialog != null) {
			this.progressDialog.setMessage("Loading...");
			this.progressDialog.setIndeterminate(true);
			this.progressDialog.setCancelable(true);
			this.progressDialog.show();
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Toast.makeText(this.webView.context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		System.out.println("+-------------------------------");
		System.out.println("|\tshouldOverrideUrlLoading  url:  " + url);
		System.out.println("+-------------------------------");

		// The close URL casts the context to the gift activity, so this view must be hosted in
		// that activity.
		if (url.equals("http://advance-service.example/B")) {
			((RentevoGiftActivity) this.webView.context).closeActivity();
		} else if (url.equals("http://advance-service.example/R")) {
			this.webView.reload();
		} else {
			try {
				// Intent.getIntent parses intent: URIs as well as plain ones. Clearing the
				// component and selector and adding CATEGORY_BROWSABLE limits the launch to
				// activities that accept browsable view intents. An unparseable URL, or one with
				// no handler, is only logged.
				Intent intent = Intent
						.getIntent(url);
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				this.webView.context.startActivity(intent);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Returning true stops the WebView from loading any link itself, the two control URLs
		// included.
		return true;
	}
}
