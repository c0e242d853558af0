/*
 * Drives IntegrityChecker, an AsyncTask, against the local StubServer and checks the dialog each
 * run leaves behind. No network, a ready profile, a listed package among the running processes,
 * and a broken stored list each end the activity through the dialog's positive button. A missing
 * list offers a retry instead. check() runs one task to completion and reports a dialog only if a
 * new one appeared. end() checks that dialog's title, presses a button and requires the activity
 * to be finishing.
 */
package com.rentevo.lib.checker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.*;

import com.rentevo.lib.util.Base64Coder;
import com.rentevo.soccer2012.global.TestGame;
import com.rentevo.stubs.StubServer;

import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The integrity check against checker.example. */
@RunWith(RobolectricTestRunner.class)
public class IntegrityCheckerTest {
	private Activity activity;

	@Before
	public void start() {
		// The stub server starts before the activity exists, so every checker run in a test can
		// reach it.
		StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void noNetworkEndsTheGameInTheDevicesLanguage() throws Exception {
		// A null active network stands for no connection. The ja-rJP qualifier makes the expected
		// title the Japanese-locale string.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		end(check(), "ネットワークが使用できません。", AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void readyProfileWithoutSimEndsTheGame() throws Exception {
		// The flag is static, so finally resets it; otherwise later tests would also see a ready
		// profile.
		GameConfig.setProfileReady(true);
		try {
			end(check(), "Notice", AlertDialog.BUTTON_POSITIVE);
		} finally {
			GameConfig.setProfileReady(false);
		}
	}

	@Test
	public void listedAppRunningEndsTheGame() throws Exception {
		// The fake process lists a package that also appears in the list the checker stores under
		// taskData, as the next test shows.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("x", 2, new String[] { "com.example.speedhack" })));
		end(check(), "Warning: Unlawful activity", AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void missingListOffersRetryAndBrokenListEndsTheGame() throws Exception {
		// With a network and no listed process, the first run shows nothing and stores the fetched
		// list in checkerData as Base64 of semicolon-separated names.
		assertNull(check());
		SharedPreferences prefs = activity.getSharedPreferences("checkerData", Context.MODE_PRIVATE);
		assertEquals("com.example.memoryeditor;com.example.speedhack", new String(Base64Coder.decode(prefs.getString("taskData", null))));
		prefs.edit().remove("taskData").commit();
		AlertDialog retry = check();
		assertEquals("Network Error", shadowOf(retry).getTitle());
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits up to 200 × 50 ms = 10 s for the retried check to write taskData back. The extra
		// 100 ms lets any dialog it might show appear before assertSame.
		for (int i = 0; i < 200 && prefs.getString("taskData", null) == null; i++)
			TestGame.settle(50); // the new check fetches the list again
		TestGame.settle(100);
		assertSame(retry, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(activity.isFinishing());

		// Writes Base64 of "broken" under the task key; the next run treats this as unlawful
		// activity.
		prefs.edit().putString("task", Base64Coder.encode("broken".getBytes())).commit();
		end(check(), "Warning: Unlawful activity", AlertDialog.BUTTON_POSITIVE);
	}

	/** Runs the check as a caller does; returns the dialog it showed, or null. */
	private AlertDialog check() throws InterruptedException {
		// The latest dialog is global, so comparing before and after tells a fresh dialog from one
		// left by an earlier run in the same test.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AsyncTask<?, ?, ?> task = new IntegrityChecker(activity).execute();
		// Polls in 50 ms steps until the task reports FINISHED; reading the dialog earlier could
		// miss the one shown at the end of the run.
		while (task.getStatus() != AsyncTask.Status.FINISHED)
			TestGame.settle(50);
		AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
		return after == before ? null : after;
	}

	private void end(AlertDialog dialog, String title, int button) {
		assertEquals(title, shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		// The click's handler may post work, so the main looper is drained before checking
		// isFinishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
