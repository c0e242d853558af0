/*
 * Touch listener that sends three touch types to Cocos2dxRenderer, each under its own event code,
 * after scaling the coordinates from the view size to the game screen size. Any other type is
 * ignored.
 */
package com.rentevo.soccer2012.ui;

import org.cocos2dx.lib.Cocos2dxRenderer;

import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.ui.GameView;
import com.rentevo.nexus2.ui.TouchListener;

public final class TouchEventListener extends TouchListener 
{
	
	@Override
	public final void onTouch(int type, float x, float y, int pointerId) 
	{
		if (type == 101) 
		{
			// Each coordinate is truncated to int, then multiplied before the division: x 240.7 on
			// a 480-wide view with a 960-wide game gives 240 * 960 / 480 = 480.
			Cocos2dxRenderer.setTouchEvent(23, (int)x * GameActivity.gameScreenWidth / GameView.screenWidth, (int)y * GameActivity.gameScreenHeight / GameView.screenHeight, pointerId);	
		}
		else if (type == 102) 
		{
			Cocos2dxRenderer.setTouchEvent(25, (int)x * GameActivity.gameScreenWidth / GameView.screenWidth, (int)y * GameActivity.gameScreenHeight / GameView.screenHeight, pointerId);	
		}
		else if (type == 100) 
		{
			Cocos2dxRenderer.setTouchEvent(24, (int)x * GameActivity.gameScreenWidth / GameView.screenWidth, (int)y * GameActivity.gameScreenHeight / GameView.screenHeight, pointerId);	
		}
	}
}
