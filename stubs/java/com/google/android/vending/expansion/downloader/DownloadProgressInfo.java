/*
 * Stand-in for the expansion-file downloader library (its classes keep the obfuscated names the
 * app uses). The store side, licence check and download service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader;

/**
 * a: total bytes, b: bytes so far, c: time remaining (ms), d: speed (bytes per ms).
 */
public final class DownloadProgressInfo {
	public long a, b, c;
	public float d;

	public DownloadProgressInfo(long total, long progress, long timeRemaining, float speed) {
		a = total;
		b = progress;
		c = timeRemaining;
		d = speed;
	}
}
