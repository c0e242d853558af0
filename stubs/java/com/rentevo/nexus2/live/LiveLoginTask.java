/*
 * Stand-in for the live sign-in SDK's background login with an id and password.
 */
package com.rentevo.nexus2.live;

import android.content.Context;
import android.os.AsyncTask;

public final class LiveLoginTask extends AsyncTask<String, Void, Void> {

	public LiveLoginTask(Context context) {
	}

	@Override
	protected Void doInBackground(String... credentials) {
		RentevoLiveManager.getInstance().login(credentials[0], credentials[1]);
		return null;
	}
}
