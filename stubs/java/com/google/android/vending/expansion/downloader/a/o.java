/*
 * Stand-in for the expansion-file downloader library (its classes keep the obfuscated names the
 * app uses). The store side, licence check and download service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader.a;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

/**
 * Download service base. The app names its public key (a), salt (b) and alarm receiver (c). The
 * starters are asked only when an expansion file failed its check; with no store to check the
 * licence and fetch from, the download is always required (2).
 */
public abstract class o extends Service {
	public static final int DOWNLOAD_REQUIRED = 2;

	public abstract String a();

	public abstract byte[] b();

	public abstract String c();

	public static int a(Context context, PendingIntent notificationClient, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException {
		context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		return DOWNLOAD_REQUIRED;
	}

	public static int a(Context context, Intent alarm, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException {
		return a(context, (PendingIntent) null, serviceClass);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
