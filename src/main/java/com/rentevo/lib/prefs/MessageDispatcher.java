/*
 * Forwards numbered message codes to a single Android Handler through one lazily created shared
 * instance. Each known code is sent with no payload, with the given object, or with two zero
 * arguments, depending on its group. Codes not listed and calls made while no handler is set are
 * dropped.
 */
package com.rentevo.lib.prefs;

import android.os.Handler;
import android.os.Message;

public final class MessageDispatcher {
	private Handler handler;
	
	private static MessageDispatcher instance;
	
	public static MessageDispatcher getInstance(){
		if (instance==null){
			instance = new MessageDispatcher();	
		}
		return instance;
	}

	public final void dispatch(final int type, final Object o, final int i) {
		if (handler == null) {
			return;
		}

		switch (type) {
		// messages without payload
		case 0:
		case 1:
		case 5:
		case 6:
		case 7:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 52:
		case 53:
			handler.sendMessage(Message.obtain(handler, type));
			break;
		// messages carrying the given object
		case 2:
		case 10:
		case 11:
		case 12:
		case 50:
		case 51:
		case 70:
			handler.sendMessage(Message.obtain(handler, type, o));
			break;
		// messages with zero arguments
		case 3:
		case 4:
			handler.sendMessage(Message.obtain(handler, type, 0, 0));
			break;
		// Unlisted codes are ignored silently.
		default:
			break;
		}
	}

	/**
	 * Replaces any previous handler; passing null stops all dispatching until a new handler is
	 * set.
	 */
	public final void setHandler(Handler handler) {
		if (this.handler != null) {
			this.handler = null;
		}
		this.handler = handler;
	}
}
