/*
 * Stand-in for the live sign-in SDK, which cannot be had here. It keeps what the game gives it,
 * refuses every login (there is never an account id), and finds, starts or offers to install the
 * live app for real through the package manager.
 */
package com.rentevo.nexus2.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

public final class RentevoLiveManager {
	private static RentevoLiveManager instance;

	public Context context;
	public String gameId, marketCode, saleCode;
	public Handler handler;
	public StringBuffer responseBuffer;
	public String phoneNumber, deviceId, androidId, deviceModel, osVersion, deviceLanguage, carrierCode;

	public static RentevoLiveManager getInstance() {
		if (instance == null) {
			instance = new RentevoLiveManager();
		}
		return instance;
	}

	/** No login ever succeeds here, so there is no user. */
	public String getUserId() {
		return null;
	}

	public String getUserPassword() {
		return null;
	}

	public String getAccountId() {
		return null;
	}

	public String getLiveAppName() {
		return "com.rentevo.nexus2.liveapp";
	}

	public boolean hasLiveApp() {
		try {
			context.getPackageManager().getPackageInfo(getLiveAppName(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void startLiveApp(String packageName) {
		context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
	}

	public void installLiveApp() {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getLiveAppName())));
	}

	/** The sign-in service cannot be reached: the login is refused. */
	void login(String userId, String password) {
		System.out.println("[live] login refused for " + userId + ": no sign-in service here");
	}
}
