/*
 * Activity that hosts the gift wall. onCreate copies the identifier extras from its launch intent
 * back into CpiConnect's static fields and sets a GiftWebView as its content. Each onResume builds
 * an encrypted offerwall URL the same way GiftTask builds its requests, then loads it.
 */
package com.rentevo.nexus2.cpi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import com.teldelia.connect.CpiConnect;

public class RentevoGiftActivity extends Activity {
	private GiftWebView webView;
	
	/**
	 * Called by the web client when the page navigates to the close URL.
	 */
	public final void closeActivity() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = null;
		if (intent != null) {
			bundle = intent.getExtras();

			if (bundle != null) {
				if (bundle != null) {
					try {
						// A missing key sets its field to null instead of keeping the earlier
						// value.
						CpiConnect.uuid = bundle.getString("uuid");
						CpiConnect.mdn = bundle.getString("mdn");
						CpiConnect.udid = bundle.getString("udid");
						CpiConnect.macAddress = bundle.getString("macAdd");

						CpiConnect.carrier = bundle.getString("carriorCode");
						CpiConnect.osVersion = bundle.getString("platform");
						CpiConnect.locale = bundle.getString("locale");
						CpiConnect.gmt = bundle.getString("gmt");

						CpiConnect.startTime = bundle.getString("startTime");
						CpiConnect.playTime = bundle.getString("playTime");
						CpiConnect.appKey = bundle.getString("appKey");
						CpiConnect.gameId = bundle.getString("gid");
						CpiConnect.saleCode = bundle.getString("saleCode");
						CpiConnect.marketCode = bundle.getString("marketCode");
						CpiConnect.appVersion = bundle.getString("appVersion");
						CpiConnect.packageName = bundle.getString("packageName");

						System.out
								.println("+Acme CPI ================");
						System.out
								.println("|Set Bundle packageName :" + CpiConnect.packageName);
						System.out
								.println("+=============================");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		this.webView = new GiftWebView(this);
		setContentView(this.webView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Runs each time the activity returns to the foreground, so the offer page is requested
		// again with a fresh time key.
		super.onResume();
		StringBuffer sb = new StringBuffer();
		JSONObject cpi_data = null;
		String urlString = "https://advance-service.example/gv_offerwall?put=";
		try {
			cpi_data = CpiConnect.buildCommandJson("CPI_REQEST_OFFER");
			String currTime = String.valueOf(System.currentTimeMillis());
			String data = URLEncoder.encode(cpi_data.toString(), "UTF-8");

			MessageDigest md5_1 = MessageDigest.getInstance("MD5");
			byte[] dd = md5_1.digest(currTime.getBytes("UTF-8"));

			String key_1 = GiftCipher.encodeBytes(dd);

			md5_1 = MessageDigest.getInstance("MD5");
			// If packageName or the command JSON is null, this throws. The catch leaves sb empty,
			// and an empty URL is loaded.
			dd = md5_1.digest(CpiConnect.packageName.getBytes("UTF-8"));

			String key_2 = GiftCipher.encodeBytes(dd);

			GiftCipher cipher = new GiftCipher(key_1, key_2);
			byte[] encData = cipher.encrypt(data);

			String enc = GiftCipher.encodeBytes(encData);

			sb.append(urlString);
			sb.append(enc);
			sb.append("&k=");
			sb.append(key_1);
			sb.append("|");
			sb.append(key_2);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.webView.loadUrl(sb.toString());
	}
}
