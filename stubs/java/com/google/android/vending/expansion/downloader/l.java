/*
 * Stand-in for the expansion-file downloader library (its classes keep the obfuscated names the
 * app uses). The store side, licence check and download service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Download service: client updated (a(Messenger)), pause (b), go on (c), download flags
 * (a(int), 1 = allowed over cellular).
 */
public interface l {
	void a(Messenger client);

	void b();

	void c();

	void a(int flags);
}
