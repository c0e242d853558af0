/*
 * Sets up the JNI bridge and marks the clet started before the base renderer initialises its
 * surface, then fetches the vibrator.
 */
package org.rentevo.CCGXNative;

import com.rentevo.nexus2.Natives;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class CCGXRenderer extends Cocos2dxRenderer
{
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		System.out.println("CCGXRenderer::onSurfaceCreated(...) begin");

		// JNI Initialization
		CCGXNative.ccgxInitializeJNI();
		
		Natives.SetCletStarted(true);
		
		super.onSurfaceCreated(gl, config);
		
		// This reads CCGXNative.myActivity, which CCGXActivity.onCreate sets.
		CCGXNative.ccgxInitVibrator();
		
		System.out.println("CCGXRenderer::onSurfaceCreated(...) end");
	}
}
