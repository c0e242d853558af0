/*
 * Loads the native libraries, publishes this activity and a shared toast to CCGXNative's static
 * fields, and pauses or resumes the GL surface with the activity lifecycle. While the keyguard is
 * up, resuming is handed to a UserPresentReceiver instead.
 */
package org.rentevo.CCGXNative;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CCGXActivity extends Cocos2dxActivity
{
	protected GLSurfaceView glSurfaceView;
	public UserPresentReceiver userPresentReceiver;
	
	/**
	 * Runs once when the class is initialised, before onCreate, so native methods called later can
	 * link.
	 */
	static
	{
		System.loadLibrary("cocos2d");
		System.loadLibrary("cocosdenshion");
		System.loadLibrary("gameDSO"); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// CCGXNative's path and vibrator helpers read myActivity, so this must run before they are
		// called.
		CCGXNative.myActivity = this;
		CCGXNative.myToast = Toast.makeText(this, "text", Toast.LENGTH_SHORT);

		// Set package name
		super.setPackageName(this.getApplication().getPackageName());
	}

	@Override
	protected void onPause()
	{
		// The surface is paused before the base activity pauses.
		glSurfaceView.onPause();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		if (keyguardManager.inKeyguardRestrictedInputMode())
		{
			// resume the surface only once the user unlocks the screen
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_USER_PRESENT);
			userPresentReceiver = new UserPresentReceiver(this);
			registerReceiver(userPresentReceiver, intentFilter);
		}
		else
			glSurfaceView.onResume();
	}
}
