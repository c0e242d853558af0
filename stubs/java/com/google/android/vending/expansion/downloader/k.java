/*
 * Stand-in for the expansion-file downloader library (its classes keep the obfuscated names the
 * app uses). The store side, licence check and download service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * The downloader client (the activity): state changes, the service's messenger, progress.
 */
public interface k {
	void a(int newState);

	void a(Messenger messenger);

	void a(DownloadProgressInfo progress);
}
