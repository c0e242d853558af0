/*
 * Stand-in for the expansion-file downloader library (its classes keep the obfuscated names the
 * app uses). The store side, licence check and download service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Proxy of the download service: each request is a message to the service's messenger.
 */
public final class g implements l {
	static final int CLIENT_UPDATED = 1, PAUSE = 2, CONTINUE = 3, FLAGS = 4;

	private final Messenger service;

	public g(Messenger service) {
		this.service = service;
	}

	private void send(int what, int arg1, Messenger replyTo) {
		Message message = Message.obtain(null, what, arg1, 0);
		message.replyTo = replyTo;
		try {
			service.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void a(Messenger client) {
		send(CLIENT_UPDATED, 0, client);
	}

	public void b() {
		send(PAUSE, 0, null);
	}

	public void c() {
		send(CONTINUE, 0, null);
	}

	public void a(int flags) {
		send(FLAGS, flags, null);
	}
}
