package org.rentevo.CCGXNative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Resumes the GL surface once the user unlocks the screen, then unregisters itself.
 */
final class UserPresentReceiver extends BroadcastReceiver
{
	private final CCGXActivity activity;

	UserPresentReceiver(CCGXActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()))
		{
			activity.glSurfaceView.onResume();
			activity.unregisterReceiver(this);
		}
	}
}
