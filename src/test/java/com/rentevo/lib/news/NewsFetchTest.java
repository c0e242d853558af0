/*
 * Launches the game against the stub news service and checks two outcomes of a news fetch. In the
 * first, banner data and images are saved and shown, then reused and pruned when the stored data
 * drops one. In the second, a launch intent reporting an older app version gets an update notice
 * that forces the game to close. Static flags set by these flows are cleared after each test.
 */
package com.rentevo.lib.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.banner.BannerLayer;
import com.rentevo.nexus2.Natives;
import com.rentevo.soccer2012.global.R;
import com.rentevo.soccer2012.global.SkeletonLauncher;
import com.rentevo.soccer2012.global.TestGame;
import com.teldelia.connect.CpiConnect;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsFetchTest {

	@After
	public void reset() {
		// Both are static and set during launch; leaving them would carry a forced close or a
		// banner id into the next test.
		GvActivity.isForceToClose = false;
		CpiConnect.newsBannerId = 0;
	}

	/** Connect, index.html, data and images saved, the shown banner filled; same LAST_UPDATE: the saved data, images it drops removed. */
	@Test
	public void launchFetchesTheBannersThenUsesTheSavedData() throws Exception {
		SkeletonLauncher game = TestGame.launch().get();
		// Called right after launch, before settle, so the banner must be filled once the data
		// arrives.
		CpiConnect.showNewsBanner(1266); // shown before or after the data arrives
		TestGame.settle(3000);
		assertTrue(CpiConnect.enabled);
		// One child means the banner view received its content.
		assertEquals(1, ((ViewGroup) BannerLayer.getInstance().findBanner(1266)).getChildCount());
		// Each image id is saved as a file of that name in the files directory.
		for (String id : new String[] {"12661", "12662", "12671", "12672"})
			assertTrue(id, new File(game.getFilesDir(), id).exists());
		SharedPreferences news = game.getSharedPreferences("GvNews", 0);
		JSONObject data = new JSONObject(news.getString("GvNewsData", null));
		// Dropping index 1 of banner 1266 removes 12662 from the saved data only; the served
		// index.html still lists it.
		data.getJSONObject("1266").getJSONArray("BANNERS").remove(1); // 12662, which index.html lists
		news.edit().putString("GvNewsData", data.toString()).commit();

		// The relaunch keeps the edited saved data rather than the server's, so 12662 leaves the
		// id list and its file is deleted.
		TestGame.launch();
		TestGame.settle(3000);
		assertEquals("[\"12661\",\"12671\",\"12672\"]", news.getString("imageBannerIds", null));
		assertFalse(new File(game.getFilesDir(), "12662").exists());
	}

	/** An older app version gets the update notice for result 22229; its button opens the update; its result closes the game. */
	@Test
	public void olderVersionGetsTheUpdateNotice() throws Exception {
		Intent start = TestGame.launch().getIntent();
		// "1.1.2" is older than the "1.1.3" that getVersion returns in DeviceInfoTest.
		start.putExtra("appVersion", "1.1.2");
		SkeletonLauncher game = Robolectric.buildActivity(SkeletonLauncher.class, start).setup().get();
		TestGame.settle(3000);
		ShadowActivity.IntentForResult update = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(22229, update.requestCode);
		assertTrue(GvActivity.isForceToClose);
		Activity notice = Robolectric.buildActivity(GvInterstitialActivity.class, update.intent).setup().get();
		// The notice's layout is read by position: child 0 holds the title and child 2 the button.
		ViewGroup views = (ViewGroup) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Update available", ((TextView) views.getChildAt(0)).getText().toString());
		views.getChildAt(2).performClick();
		assertEquals("http://files.example/update.apk", shadowOf(notice).getNextStartedActivity().getDataString());
		// Delivering RESULT_OK for request 22229 closes the game.
		shadowOf(game).receiveResult(update.intent, Activity.RESULT_OK, null);
		assertTrue(game.isFinishing());

		// After the forced close, updateDialogue still starts a finish screen, described by
		// txt_finish.
		Natives.updateDialogue();
		Intent finish = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(game.getString(R.string.txt_finish), finish.getStringExtra("DESCRIPTION"));
	}
}
