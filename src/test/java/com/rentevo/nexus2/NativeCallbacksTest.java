/*
 * Checks that static Natives callbacks reach the helpers GameActivity creates. Gesture display and
 * naming go through the GestureHelper in Natives.nexusTouch, and sensor readings through
 * Natives.nexusSensor. OnMessage shows a toast, and GWSwapBuffers calls requestRender on the
 * current Cocos2dxGLSurfaceView. Static gesture state is reset after each test.
 */
package com.rentevo.nexus2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.GestureOverlayView;
import android.os.Looper;

import com.rentevo.soccer2012.global.TestGame;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeCallbacksTest {

	@After
	public void reset() {
		GestureHelper.setGestureEnabled(false);
		GestureRecognizer.reset();
	}

	/** GameActivity creates the helpers that NexusTouch* and NexusSensor* calls reach. */
	@Test
	public void gestureAndSensorCallsReachTheirHelpers() throws Exception {
		// Cleared first, so the launch must assign fresh helpers for the rest of the test to work.
		Natives.nexusTouch = null;
		Natives.nexusSensor = null;
		TestGame.launch();
		// The overlay is private; reflection gives the view whose gesture visibility is checked.
		Field overlay = GestureHelper.class.getDeclaredField("overlay");
		overlay.setAccessible(true);
		GestureOverlayView view = (GestureOverlayView) overlay.get(Natives.nexusTouch);
		// Show-line is set before enabling; visibility then follows the enable flag.
		Natives.NexusTouchSetShowGestureLine(true);
		Natives.NexusTouchGestureEnable(true);
		assertTrue(view.isGestureVisible());
		Natives.NexusTouchGestureEnable(false);
		assertFalse(view.isGestureVisible());

		// Nothing here recognizes a stroke; the recognizer's text stands for one it named.
		Field text = GestureRecognizer.class.getDeclaredField("text");
		text.setAccessible(true);
		text.set(null, "circle");
		// Without custom gestures turned on, no name is reported even though text is set.
		assertNull(Natives.NexusTouchGestureName());
		Natives.NexusTouchSetUseCustomeGesture(true);
		assertEquals("circle", Natives.NexusTouchGestureName());
		// Resets the name, so the next read is null again.
		Natives.NexusTouchInitGestureName();
		assertNull(Natives.NexusTouchGestureName());

		Natives.NexusSensorEnable(true);
		// The callbacks return the helper's own values.
		assertEquals(Natives.nexusSensor.isShakeDevice(), Natives.IsNexusSensorShakeDevice());
		assertEquals(Natives.nexusSensor.getYAngle(), Natives.GetNexusSensorYAngle());
	}

	@Test
	public void nativeMessagesReachTheGameScreen() throws Exception {
		TestGame.launch();
		Engine.call("OnMessage", "Goal!");
		// The toast is posted to the main looper, which is drained first.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Goal!", ShadowToast.getTextOfLatestToast());

		Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.mainView;
		boolean[] asked = { false };
		Cocos2dxGLSurfaceView.mainView = new Cocos2dxGLSurfaceView(GameActivity.myActivity) {
			@Override
			protected void initView() {
			}

			@Override
			public void requestRender() {
				asked[0] = true;
			}
		};
		Engine.call("GWSwapBuffers");
		// The shared static is restored before the assertion runs.
		Cocos2dxGLSurfaceView.mainView = view;
		assertTrue(asked[0]);
	}
}
