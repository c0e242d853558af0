/*
 * Stand-in for the expansion-file downloader library. The store side, licence check and download
 * service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Download service: client updated, pause, go on, download flags.
 */
public interface IDownloaderService {
	int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

	void onClientUpdated(Messenger client);

	void requestPauseDownload();

	void requestContinueDownload();

	void setDownloadFlags(int flags);
}
