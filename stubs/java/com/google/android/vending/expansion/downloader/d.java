/*
 * Stand-in for the expansion-file downloader library (its classes keep the obfuscated names the
 * app uses). The store side, licence check and download service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Client stub. Connecting hands the client the messenger of the stand-in service, which answers
 * as a download service does when the store refuses: the download fails unlicensed (state 15);
 * asked to pause it reports paused by request (7).
 */
public final class d implements m {
	static final int STATE_PAUSED_BY_REQUEST = 7, STATE_FAILED_UNLICENSED = 15;

	private final k client;
	private final Messenger clientMessenger;
	private final Messenger serviceMessenger;
	private Messenger connectedClient;

	public d(final k client, Class<?> serviceClass) {
		this.client = client;
		clientMessenger = new Messenger(new Handler(new Handler.Callback() {
			public boolean handleMessage(Message message) {
				client.a(message.arg1);
				return true;
			}
		}));
		serviceMessenger = new Messenger(new Handler(new Handler.Callback() {
			public boolean handleMessage(Message message) {
				if (message.what == g.CLIENT_UPDATED) {
					connectedClient = message.replyTo;
					report(STATE_FAILED_UNLICENSED);
				} else if (message.what == g.PAUSE) {
					report(STATE_PAUSED_BY_REQUEST);
				} else if (message.what == g.CONTINUE) {
					report(STATE_FAILED_UNLICENSED);
				}
				return true;
			}
		}));
	}

	private void report(int state) {
		if (connectedClient == null)
			return;
		try {
			connectedClient.send(Message.obtain(null, 0, state, 0));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public Messenger a() {
		return clientMessenger;
	}

	public void a(Context context) {
		client.a(serviceMessenger);
	}

	public void b(Context context) {
		connectedClient = null;
	}
}
