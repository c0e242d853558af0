/*
 * Stand-in for the expansion-file downloader library (its classes keep the obfuscated names the
 * app uses). The store side, licence check and download service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * Client stub: its messenger, connect (a) and disconnect (b).
 */
public interface m {
	Messenger a();

	void a(Context context);

	void b(Context context);
}
