package org.cocos2dx.lib;

import com.rentevo.nexus2.GameActivity;

/**
 * Activity of the GL game screen.
 */
public class Cocos2dxActivity extends GameActivity
{
	private static String packageName;

	protected void setPackageName(String packageName)
	{
		Cocos2dxActivity.packageName = packageName;
	}
}
