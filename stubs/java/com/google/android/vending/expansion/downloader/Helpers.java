/*
 * Stand-in for the expansion-file downloader library. The store side, licence check and download
 * service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.teldelia.connect.CpiConnect;

import java.io.File;

/**
 * Helpers: expansion file names and paths, the file check, state texts, progress texts.
 */
public final class Helpers {

	/** Expansion file name, e.g. main.113.<package>.obb. */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/** Full path of an expansion file: <external storage>/Android/obb/<package>/<name>. */
	public static String generateSaveFileName(Context c, String fileName) {
		return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName() + File.separator + fileName;
	}

	/** True when the file exists with this size; a file of another size is deleted if asked. */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteOnMismatch) {
		File file = new File(generateSaveFileName(c, fileName));
		if (file.exists()) {
			if (file.length() == fileSize)
				return true;
			if (deleteOnMismatch)
				file.delete();
		}
		return false;
	}

	/** String resource of a download state. */
	public static int getDownloaderStringResourceIDFromState(int state) {
		switch (state) {
		case 1: return CpiConnect.idleMessage;
		case 2: return CpiConnect.fetchingUrlMessage;
		case 3: return CpiConnect.connectingMessage;
		case 4: return CpiConnect.downloadingMessage;
		case 5: return CpiConnect.completedMessage;
		case 6: return CpiConnect.networkUnavailableMessage;
		case 7: return CpiConnect.pausedByRequestMessage;
		case 8: case 10: return CpiConnect.wifiDisabledMessage;
		case 9: case 11: return CpiConnect.wifiUnavailableMessage;
		case 12: return CpiConnect.roamingPausedMessage;
		case 13: return CpiConnect.networkSetupFailedMessage;
		case 14: return CpiConnect.sdcardUnavailableMessage;
		case 15: return CpiConnect.unlicensedMessage;
		case 16: return CpiConnect.fetchUrlFailedMessage;
		case 17: return CpiConnect.sdcardFullMessage;
		case 18: return CpiConnect.cancelledMessage;
		default: return CpiConnect.unknownStateMessage;
		}
	}

	/** Speed in KB/s from bytes per millisecond. */
	public static String getSpeedString(float bytesPerMs) {
		return String.format("%.2f", bytesPerMs * 1000 / 1024);
	}

	/** Time remaining as hh:mm or mm:ss. */
	public static String getTimeRemaining(long ms) {
		long seconds = ms / 1000;
		if (seconds >= 3600)
			return String.format("%d:%02d", seconds / 3600, seconds / 60 % 60);
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/** Progress as "x.xxMB/y.yyMB". */
	public static String getDownloadProgressString(long progress, long total) {
		return String.format("%.2fMB/%.2fMB", progress / 1048576f, total / 1048576f);
	}
}
