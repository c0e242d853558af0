/*
 * Stand-in for the expansion-file downloader library. The store side, licence check and download
 * service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

/**
 * Download service base. The app names its public key, salt and alarm receiver. The starters are
 * asked only when an expansion file failed its check; with no store to check the licence and fetch
 * from, the download is always required.
 */
public abstract class DownloaderService extends Service {
	public static final int DOWNLOAD_REQUIRED = 2;

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException {
		context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		return DOWNLOAD_REQUIRED;
	}

	public static int startDownloadServiceIfRequired(Context context, Intent alarm, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException {
		return startDownloadServiceIfRequired(context, (PendingIntent) null, serviceClass);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
