/*
 * Stand-in for the expansion-file downloader library. The store side, licence check and download
 * service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * Client stub: its messenger, connect and disconnect.
 */
public interface IStub {
	Messenger getMessenger();

	void connect(Context context);

	void disconnect(Context context);
}
