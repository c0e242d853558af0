/*
 * Stand-in for the expansion-file downloader library. The store side, licence check and download
 * service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader;

/**
 * Total bytes, bytes so far, time remaining (ms) and speed (bytes per ms).
 */
public final class DownloadProgressInfo {
	public long mOverallTotal, mOverallProgress, mTimeRemaining;
	public float mCurrentSpeed;

	public DownloadProgressInfo(long total, long progress, long timeRemaining, float speed) {
		mOverallTotal = total;
		mOverallProgress = progress;
		mTimeRemaining = timeRemaining;
		mCurrentSpeed = speed;
	}
}
