/*
 * Checks more Natives callbacks: the stored GL linear-filter option, the pinned output of
 * doubleEncrypt and its inverse, and game speed. It also covers analytics calls written to
 * captured output, opening a URL, and the finish screen that closes the game only on RESULT_OK.
 */
package com.rentevo.nexus2;

import static com.rentevo.nexus2.Engine.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.rentevo.lib.news.GvInterstitialActivity;
import com.rentevo.soccer2012.global.SkeletonLauncher;
import com.rentevo.soccer2012.global.TestGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeOptionsTest {

	@After
	public void reset() {
		// speed is static, so it is reset for later tests.
		GameSpeed.speed = 0;
	}

	@Test
	public void optionsAndFiguresReachNative() throws Exception {
		TestGame.launch();
		// A fresh launch reads 1; after saving 0 the getter returns 0.
		assertEquals(1, call("getGLOptionLinear"));
		Natives.saveGLOptionLinear(0);
		assertEquals(0, call("getGLOptionLinear"));

		// A fixed input and output pin the encoding, and decrypting that output returns the input.
		assertEquals("I15Kag==", Natives.doubleEncrypt("abc"));
		assertEquals("abc", Natives.doubleDecrypt("I15Kag=="));

		call("SetSpeed", 3);
		assertEquals(3, GameSpeed.speed);
	}

	@Test
	public void analyticsUrlsAndTheFinishScreenLeaveTheGame() throws Exception {
		SkeletonLauncher game = TestGame.launch().get();
		// Output captures printed text while open, so the analytics lines can be searched.
		try (TestGame.Output out = new TestGame.Output()) {
			Natives.trackPageViewDispatch("shop");
			Natives.trackEventDispatch("match", "won");
			assertTrue(out.text().contains("[analytics] pageView shop"));
			assertTrue(out.text().contains("[analytics] event match won"));
		}
		Natives.openUrl("http://news.example/notice");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://news.example/notice"), view.getData());

		Natives.updateDialogue();
		Intent finish = shadowOf(game).getNextStartedActivity();
		assertEquals(GvInterstitialActivity.class.getName(), finish.getComponent().getClassName());
		assertEquals("Finish", finish.getStringExtra("NAME"));
		assertEquals("Do you want to quit the game?", finish.getStringExtra("DESCRIPTION"));
		// RESULT_CANCELED, as from Back, leaves the game running; only RESULT_OK finishes it.
		shadowOf(game).receiveResult(finish, Activity.RESULT_CANCELED, null); // Back
		assertFalse(game.isFinishing());
		shadowOf(game).receiveResult(finish, Activity.RESULT_OK, null);
		assertTrue(game.isFinishing());
	}
}
