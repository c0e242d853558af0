package com.rentevo.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.rentevo.lib.checker.GameConfig;

/**
 * Base of the game activities: keeps the running activity and its pause state for the static
 * helpers, and reads the configuration that DRMLicensing put into the intent.
 */
public class GvActivity extends Activity {

	public static Activity myActivity;
	public static boolean mPause;
	/**
	 * Set when the news server asks for an application update; the game closes when the update
	 * screen returns.
	 */
	public static boolean isForceToClose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myActivity = this;
		GameConfig.loadFromBundle(getIntent().getExtras());
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPause = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 22229 && (isForceToClose || resultCode == RESULT_OK)) {
			finish();
		}
	}

	public static int getRotation() {
		return myActivity.getWindowManager().getDefaultDisplay().getRotation();
	}

	/**
	 * Scales a length of the 800x480 design to the screen, by the longer side.
	 */
	public static int getRatioPx(int px) {
		DisplayMetrics dm = myActivity.getResources().getDisplayMetrics();
		return px * Math.max(dm.widthPixels, dm.heightPixels) / 800;
	}
}
