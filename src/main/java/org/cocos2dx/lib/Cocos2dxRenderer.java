package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.TimerCallback;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the game from the GL thread through the frame callback that the game activity sets:
 * onSurfaceCreated once the surface exists, onSurfaceChanged(width, height) on each size change,
 * onDrawFrame every frame.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer
{
	private static TimerCallback timerCallback;

	public static void setTimerCallback(TimerCallback callback)
	{
		timerCallback = callback;
	}

	/**
	 * Queues a touch of the UI view for native; the next frame hands it on.
	 */
	public static void setTouchEvent(int type, int x, int y, int pointerId)
	{
		GameActivity.uiViewControll.eventQueue.push(type, x, y, pointerId);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		timerCallback.onSurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		timerCallback.onSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		timerCallback.onDrawFrame();
	}
}
