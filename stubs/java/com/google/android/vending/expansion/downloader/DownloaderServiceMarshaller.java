/*
 * Stand-in for the expansion-file downloader library. The store side, licence check and download
 * service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Makes the proxy of the download service: each request is a message to the service's messenger.
 */
public final class DownloaderServiceMarshaller {
	static final int CLIENT_UPDATED = 1, PAUSE = 2, CONTINUE = 3, FLAGS = 4;

	public static IDownloaderService CreateProxy(Messenger service) {
		return new Proxy(service);
	}

	private static final class Proxy implements IDownloaderService {
		private final Messenger service;

		Proxy(Messenger service) {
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

		public void onClientUpdated(Messenger client) {
			send(CLIENT_UPDATED, 0, client);
		}

		public void requestPauseDownload() {
			send(PAUSE, 0, null);
		}

		public void requestContinueDownload() {
			send(CONTINUE, 0, null);
		}

		public void setDownloadFlags(int flags) {
			send(FLAGS, flags, null);
		}
	}
}
