/*
 * Checks the calls a CCGXRenderer makes into the engine, read from the printed engine log. Surface
 * creation initialises the engine with a buffer sized from the screen, a surface change resizes
 * it, and each drawn frame delivers at most one queued touch event before NativeRender. The game
 * is launched first because that sets up GameActivity, through which the renderer reaches the
 * engine.
 */
package com.teldelia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.ui.GameView;
import com.rentevo.soccer2012.global.GameScreen;
import com.rentevo.soccer2012.global.TestGame;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rentevo.CCGXNative.CCGXRenderer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FrameCallbackTest {

	@After
	public void reset() {
		GameScreen.reset();
	}

	/** Surface, size and frames reach native through the CpiConnect that GameActivity set; one queued event a frame. */
	@Test
	public void rendererDrivesTheEngine() throws Exception {
		TestGame.launch();
		try (TestGame.Output out = new TestGame.Output()) {
			CCGXRenderer renderer = new CCGXRenderer();
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, 940, 640);
			// Two events are queued before the first frame, and the expected log shows them
			// delivered one per frame, each just before NativeRender.
			Cocos2dxRenderer.setTouchEvent(23, 5, 6, 1);
			Cocos2dxRenderer.setTouchEvent(24, 5, 6, 1);
			GameScreen.frames(renderer, 3);
			// At 940 by 640 the buffer is 470 by 320, half of each side; the third frame has no
			// event left and only renders.
			assertEquals("ccgxInitializeJNI()\nSetCletStarted(true)\nNativeInitWithBufferSize(470, 320)\nNativeIsNexusOne(false)\n"
					+ "NativeInitDeviceInfo(470, 320)\nNativeResize(940, 640)\nhandleCletEvent(23, 5, 6, 1)\nNativeRender()\n"
					+ "handleCletEvent(24, 5, 6, 1)\nNativeRender()\nNativeRender()", GameScreen.calls(out.text(), ""));
			GameView ui = GameActivity.uiViewControll;
			// Nulled to check that a frame still renders without the UI view; the finally puts it
			// back for the asserts and the reset that follow.
			GameActivity.uiViewControll = null; // a frame before the launcher has found its UI view
			try {
				GameScreen.frames(renderer, 1);
			} finally {
				GameActivity.uiViewControll = ui;
			}
			assertTrue(GameScreen.calls(out.text(), "").endsWith("NativeRender()\nNativeRender()\nNativeRender()"));
		}
		assertEquals("940x640", GameActivity.displayWidth + "x" + GameActivity.displayHeight);
	}

	@Test
	@Config(qualifiers = "w1024dp-h700dp-land-mdpi")
	public void largeScreensDrawAt800x480() throws Exception {
		TestGame.launch();
		try (TestGame.Output out = new TestGame.Output()) {
			new CCGXRenderer().onSurfaceCreated(null, null);
			assertEquals("NativeInitWithBufferSize(800, 480)", GameScreen.calls(out.text(), "NativeInitW"));
		}
	}
}
