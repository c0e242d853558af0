/*
 * Checks how key and touch input on the game screen reaches the native engine, read back from the
 * engine calls printed while TestGame.Output records System.out. Keys and UI-view touches reach
 * handleCletEvent only as frames are rendered. GL-view touches call ccgxNativeOnTouch at once,
 * with the pointer id and position. The launcher activity itself handles volume and Back. Each
 * test starts the screen at 940 by 640 with GameScreen.start, and reset runs GameScreen.reset
 * after each test because the tests read static fields of GameActivity.
 */
package com.rentevo.soccer2012.ui;

import static android.view.KeyEvent.*;
import static android.view.MotionEvent.*;
// KeyEvent's ACTION_DOWN and ACTION_UP have the same values.
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.ui.GameView;
import com.rentevo.soccer2012.global.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rentevo.CCGXNative.CCGXRenderer;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameScreenInputTest {

	@After
	public void reset() {
		GameScreen.reset();
	}

	/** UI view keys reach native one a frame, a repeated Back not; launcher: volume steps the music, Back finishes. */
	@Test
	public void keysReachNativeAndTheLauncher() throws Exception {
		// The returned renderer is driven frame by frame with GameScreen.frames, and that is when
		// the queued UI events are delivered.
		CCGXRenderer renderer = GameScreen.start(940, 640);
		View ui = GameActivity.uiViewControll;
		try (TestGame.Output out = new TestGame.Output()) {
			ui.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_DPAD_UP));
			ui.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_DPAD_UP));
			// Back is built with repeat count 0; changeTimeRepeat copies it with repeat count 1,
			// and that copy must not reach native.
			KeyEvent back = new KeyEvent(0, 0, ACTION_DOWN, KEYCODE_BACK, 0);
			ui.dispatchKeyEvent(back);
			ui.dispatchKeyEvent(KeyEvent.changeTimeRepeat(back, 1, 1));
			// Two frames deliver the two DPAD_UP events, one each; -1 is DPAD_UP's game code in
			// the table of keyCodesMapToGameCodes.
			GameScreen.frames(renderer, 2);
			String keys = "handleCletEvent(2, -1, 0, 0)\nhandleCletEvent(3, -1, 0, 0)";
			assertEquals(keys, GameScreen.calls(out.text(), "handle"));
			GameScreen.frames(renderer, 2);
			// The next two frames add only the first Back, code -8; had the repeat got through, a
			// second -8 call would follow.
			assertEquals(keys + "\nhandleCletEvent(2, -8, 0, 0)", GameScreen.calls(out.text(), "handle"));
		}
		SkeletonLauncher screen = (SkeletonLauncher) GameActivity.myActivity;
		AudioManager audio = screen.getSystemService(AudioManager.class);
		// Volume starts at 5 so that one step up and one step down show as 6 and then 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		screen.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		screen.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_VOLUME_DOWN));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(screen.isFinishing());
		// Back sent to the launcher activity, not to the UI view, finishes it.
		screen.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void keyCodesMapToGameCodes() {
		for (int digit = 0; digit < 10; digit++) {
			// Digits map to their ASCII codes; for example KEYCODE_0 + 3 gives 48 + 3 = 51, the
			// code of '3'.
			assertEquals(48 + digit, GameView.mapKeyCode(KEYCODE_0 + digit));
		}
		// Pairs of Android key code and expected game code. W and D share the codes of DPAD_UP and
		// DPAD_RIGHT, DEL and CLEAR both give -16, and SPACE passes through unchanged.
		int[] codes = { KEYCODE_DPAD_UP, -1, KEYCODE_DPAD_RIGHT, -4, KEYCODE_DPAD_CENTER, -5, KEYCODE_W, -1, KEYCODE_S, -2, KEYCODE_A, -3,
				KEYCODE_D, -4, KEYCODE_BACK, -8, KEYCODE_DEL, -16, KEYCODE_CLEAR, -16, KEYCODE_SPACE, KEYCODE_SPACE };
		for (int i = 0; i < codes.length; i += 2) {
			assertEquals(codes[i + 1], GameView.mapKeyCode(codes[i]));
		}
	}

	/** Pointer i has id 2i and stands at (10 + 100i, 20). */
	private static MotionEvent touch(int action, int pointers) {
		PointerProperties[] ids = new PointerProperties[pointers];
		PointerCoords[] at = new PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			ids[i] = new PointerProperties();
			ids[i].id = 2 * i;
			at[i] = new PointerCoords();
			at[i].x = 10 + 100 * i;
			at[i].y = 20;
		}
		// Pointer 1 has id 2 and x 110, so a call reporting an index in place of the id would be
		// caught.
		return obtain(0, 0, action, pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** GL view touches reach native by pointer id; UI view ones (one move in three kept) on the next frames, scaled to the game. */
	@Test
	public void touchesReachNative() throws Exception {
		CCGXRenderer renderer = GameScreen.start(940, 640);
		View gl = GameActivity.myActivity.findViewById(R.id.CCGXGLSurfaceView);
		// Puts pointer index 1 into the action, so POINTER_DOWN and POINTER_UP name the second
		// pointer, whose id is 2.
		int second = 1 << ACTION_POINTER_INDEX_SHIFT;
		try (TestGame.Output out = new TestGame.Output()) {
			for (MotionEvent e : new MotionEvent[] { touch(ACTION_DOWN, 1), touch(ACTION_POINTER_DOWN | second, 2), touch(ACTION_MOVE, 2),
					touch(ACTION_POINTER_UP | second, 2), touch(ACTION_UP, 1), touch(ACTION_CANCEL, 1) }) {
				gl.dispatchTouchEvent(e);
			}
			// The move is reported once per pointer, while POINTER_UP ends only the pointer at the
			// action's index, id 2; the call name is stripped to keep the expected string short.
			assertEquals("Begin(0, 10.0, 20.0)\nBegin(2, 110.0, 20.0)\nMove(0, 10.0, 20.0)\nMove(2, 110.0, 20.0)\nEnd(2, 110.0, 20.0)\n"
					+ "End(0, 10.0, 20.0)\nCancel(0, 10.0, 20.0)", GameScreen.calls(out.text(), "ccgxNativeOnTouch").replace("ccgxNativeOnTouch", ""));
			for (int action : new int[] { ACTION_DOWN, ACTION_MOVE, ACTION_MOVE, ACTION_MOVE, ACTION_UP }) {
				GameActivity.uiViewControll.dispatchTouchEvent(touch(action, 1));
			}
			// Five frames for the five UI touches; the view keeps the down, one of the three moves
			// and the up, so three calls begin the log.
			GameScreen.frames(renderer, 5);
			// The touch at (10, 20) arrives as (5, 10), halved because the 940 by 640 surface has
			// a 470 by 320 game buffer, as FrameCallbackTest shows.
			assertTrue(GameScreen.calls(out.text(), "handle").startsWith(
					"handleCletEvent(23, 5, 10, 0)\nhandleCletEvent(25, 5, 10, 0)\nhandleCletEvent(24, 5, 10, 0)"));
			// A true return shows that a controller view constructed in code also consumes the
			// touch.
			assertTrue(new SkeletonUIControllerView(GameActivity.myActivity).dispatchTouchEvent(touch(ACTION_DOWN, 1))); // a view built in code, not inflated
		}
	}
}
