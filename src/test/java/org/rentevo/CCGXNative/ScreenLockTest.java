/*
 * Checks that resuming the game while the keyguard restricts input leaves the GL surface paused
 * and registers a receiver for ACTION_USER_PRESENT. That broadcast then resumes the surface, and
 * the receiver is unregistered. Once the screen is unlocked, a resume resumes the surface at once.
 */
package org.rentevo.CCGXNative;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.rentevo.soccer2012.global.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** On a locked screen the game's surface waits for the user. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

	@Test
	public void lockedScreenResumesTheSurfaceWhenTheUserIsPresent() throws Exception {
		ActivityController<SkeletonLauncher> game = TestGame.launch();
		final int[] resumed = { 0 };
		// Replaced by a surface that only counts its onResume calls, so resumes can be counted
		// without GL.
		game.get().glSurfaceView = new GLSurfaceView(game.get()) {
			@Override
			public void onResume() {
				resumed[0]++;
			}
		};
		Application app = game.get().getApplication();
		Intent present = new Intent(Intent.ACTION_USER_PRESENT);
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setInRestrictedInputMode(true);
		game.pause().resume();
		assertEquals(0, resumed[0]);
		assertTrue(shadowOf(app).hasReceiverForIntent(present));

		app.sendBroadcast(present);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, resumed[0]);
		// The receiver is removed after one use, so a later USER_PRESENT broadcast does not resume
		// the surface again.
		assertFalse(shadowOf(app).hasReceiverForIntent(present));

		shadowOf(keyguard).setInRestrictedInputMode(false);
		game.pause().resume();
		assertEquals(2, resumed[0]);
	}
}
