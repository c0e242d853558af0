/*
 * Stand-in for the expansion-file downloader library. The store side, licence check and download
 * service, cannot be had here.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Makes the client stub. Connecting hands the client the messenger of the stand-in service, which
 * answers as a download service does when the store refuses: the download fails unlicensed; asked
 * to pause it reports paused by request.
 */
public final class DownloaderClientMarshaller {

	public static IStub CreateStub(IDownloaderClient client, Class<?> serviceClass) {
		return new Stub(client);
	}

	private static final class Stub implements IStub {
		private final IDownloaderClient client;
		private final Messenger clientMessenger;
		private final Messenger serviceMessenger;
		private Messenger connectedClient;

		Stub(final IDownloaderClient client) {
			this.client = client;
			clientMessenger = new Messenger(new Handler(new Handler.Callback() {
				public boolean handleMessage(Message message) {
					client.onDownloadStateChanged(message.arg1);
					return true;
				}
			}));
			serviceMessenger = new Messenger(new Handler(new Handler.Callback() {
				public boolean handleMessage(Message message) {
					if (message.what == DownloaderServiceMarshaller.CLIENT_UPDATED) {
						connectedClient = message.replyTo;
						report(IDownloaderClient.STATE_FAILED_UNLICENSED);
					} else if (message.what == DownloaderServiceMarshaller.PAUSE) {
						report(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
					} else if (message.what == DownloaderServiceMarshaller.CONTINUE) {
						report(IDownloaderClient.STATE_FAILED_UNLICENSED);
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

		public Messenger getMessenger() {
			return clientMessenger;
		}

		public void connect(Context context) {
			client.onServiceConnected(serviceMessenger);
		}

		public void disconnect(Context context) {
			connectedClient = null;
		}
	}
}
