package com.rentevo.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.rentevo.lib.banner.AuthView;
import com.rentevo.lib.checker.GameConfig;

/**
 * Base of the licensing activity: shows the terms panel (hidden until the subclass needs it) and
 * starts the game activity that GameConfig names.
 */
public class Dimens extends Activity {

	/**
	 * Screen pixels per unit of the 480-wide design of the terms panel.
	 */
	private static float density = 1f;

	protected AuthView termsView;

	public static int scale(int value) {
		return (int) (value * density);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = Math.min(dm.widthPixels, dm.heightPixels) / 480f;

		try {
			GameConfig.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		termsView = new AuthView(this);
		setContentView(termsView);
	}

	public void startGameActivity() {
		Intent intent = new Intent();
		intent.setClassName(this, GameConfig.getActivityUri());
		intent.putExtras(GameConfig.getBundle());
		startActivity(intent);
		finish();
	}
}
