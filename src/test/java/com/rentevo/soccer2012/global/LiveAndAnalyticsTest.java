/*
 * Checks the game screen's live account hooks and its analytics log. Both tests read log lines
 * captured by TestGame.Output. The live test expects both login attempts to be refused, leaving
 * the ID and password at "none". It then expects the live button to open the store page or, once a
 * launcher activity is registered, the live app itself. The analytics test expects the session to
 * start with the screen and end when it is paused and stopped, with page views and events in
 * between.
 */
package com.rentevo.soccer2012.global;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;

import com.rentevo.nexus2.Natives;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** The live sign-in and analytics of the game screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveAndAnalyticsTest {

	@Test
	public void liveSignInIsRefusedAndTheLiveAppIsOffered() throws Exception {
		SkeletonLauncher game;
		try (TestGame.Output out = new TestGame.Output()) {
			game = TestGame.launch().get();
			Natives.reqestRentevoLiveLogin();
			// At most 200 settles of 50 each, stopping as soon as both refusals appear.
			for (int i = 0; i < 200 && !(out.text().contains("for none:") && out.text().contains("for null:")); i++)
				TestGame.settle(50); // the login task at launch, then the engine's request
			assertTrue(out.text().contains("[live] login refused for none:") && out.text().contains("[live] login refused for null:"));
		}
		assertEquals(0, Natives.isRentevoLiveLogined());
		// After the refusals, the ID and password both read "none".
		assertEquals("none none", new String(Natives.getRentevoLiveID()) + " " + new String(Natives.getRentevoLivePW()));

		// With the live app not installed, the request opens its store page.
		Natives.reqestRentevoLiveApp();
		assertEquals("market://details?id=com.rentevo.nexus2.liveapp", shadowOf(game).getNextStartedActivity().getDataString());
		ComponentName liveApp = new ComponentName("com.rentevo.nexus2.liveapp", "com.rentevo.nexus2.liveapp.Main");
		ShadowPackageManager packages = shadowOf(game.getPackageManager());
		// Registering a launcher activity for the live app makes the live button start it instead
		// of the store page.
		packages.addActivityIfNotPresent(liveApp);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(liveApp, launcher);
		game.findViewById(R.id.buttonLive).performClick();
		assertEquals(liveApp, shadowOf(game).getNextStartedActivity().getComponent());
	}

	@Test
	public void analyticsSessionFollowsTheGameScreen() throws Exception {
		try (TestGame.Output out = new TestGame.Output()) {
			ActivityController<SkeletonLauncher> game = TestGame.launch();
			Natives.trackPageViewDispatch("title");
			Natives.trackEventDispatch("menu", "play");
			game.pause().stop();
			// substring(12) drops "[analytics] ", which is 12 characters. The pause adds setActive
			// false before the stop ends the session.
			assertEquals("startSession YOUR_FLURRY_API_KEY|pageView title|event menu play|setActive false|endSession YOUR_FLURRY_API_KEY",
					Arrays.stream(out.text().split("\n")).filter(l -> l.startsWith("[analytics] "))
							.map(l -> l.substring(12)).collect(Collectors.joining("|")));
		}
	}
}
