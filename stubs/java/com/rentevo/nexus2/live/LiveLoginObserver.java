/*
 * Stand-in for the live sign-in SDK's login observer. Logins are refused before there is a
 * result to observe.
 */
package com.rentevo.nexus2.live;

import android.content.Context;

public final class LiveLoginObserver {

	public LiveLoginObserver(Context context) {
	}
}
