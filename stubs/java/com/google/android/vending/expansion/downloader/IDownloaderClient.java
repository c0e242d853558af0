/*
 * Stand-in for the expansion-file downloader library. The store side, licence check and download
 * service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * The downloader client (the activity): state changes, the service's messenger, progress.
 */
public interface IDownloaderClient {
	int STATE_PAUSED_BY_REQUEST = 7, STATE_FAILED_UNLICENSED = 15;

	void onDownloadStateChanged(int newState);

	void onServiceConnected(Messenger messenger);

	void onDownloadProgress(DownloadProgressInfo progress);
}
