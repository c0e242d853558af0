/*
 * Checks the gift features against StubServer. At launch, the stored play time is sent and the
 * offerwall is enabled from the server's answer. The offerwall screen loads an encrypted request
 * URL and handles links in its WebView. The gift request passes summed items and currencies to
 * native once and confirms them to the server, and play time is added on each stop. Native events
 * are observed through captured output lines.
 */
package com.rentevo.nexus2.cpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentevo.nexus2.Natives;
import com.rentevo.soccer2012.global.SkeletonLauncher;
import com.rentevo.soccer2012.global.TestGame;
import com.rentevo.stubs.StubServer;
import com.teldelia.connect.CpiConnect;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	@After
	public void reset() {
		// The stub's gift state lasts between tests, so it is reset.
		StubServer.resetGifts();
	}

	/** Launch: stored play time sent once and reset; "1|24" enables the offerwall; a launch within 24 h sends nothing. */
	@Test
	public void launchConnectsAndEnablesTheOfferwall() throws Exception {
		// Stored before launch, so the connect call can send it as playTime.
		RuntimeEnvironment.getApplication().getSharedPreferences("gift", 0).edit().putString("duration", "5000").commit();
		SkeletonLauncher game = TestGame.launch().get();
		TestGame.settle(3000);
		assertEquals("5000", CpiConnect.extras.getString("playTime"));
		assertEquals("0", game.getSharedPreferences("gift", 0).getString("duration", null));
		SharedPreferences prefs = game.getPreferences(0);
		// The "1|24" answer yields 24 as the refresh time and 1 as the offerwall flag.
		assertEquals(24, prefs.getInt("gift_refresh_time", 0));
		assertEquals(1, Natives.isOfferwallEnabled());

		// After the flag is cleared, only a new fetch could set it again. It stays 0 on the
		// relaunch within 24 h, so nothing was fetched.
		prefs.edit().putBoolean("gift_wall_enabled", false).commit(); // a new answer would set it again
		TestGame.launch();
		TestGame.settle(3000);
		assertEquals(0, Natives.isOfferwallEnabled());
	}

	/** The engine opens the offerwall: the server reads its encrypted request; back, reload and other links. */
	@Test
	public void offerwallLoadsTheOfferPageAndFollowsItsLinks() throws Exception {
		SkeletonLauncher game = TestGame.launch().get();
		Natives.requestOfferwall();
		Intent open = shadowOf(game).getNextStartedActivity();
		assertEquals(CpiConnect.uuid, open.getStringExtra("uuid"));
		RentevoGiftActivity wall = Robolectric.buildActivity(RentevoGiftActivity.class, open).setup().get();
		WebView web = (WebView) shadowOf(wall).getContentView();
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL has the form base?put=cipher&k=key1|key2; splitting on the three separators
		// gives those four parts in order.
		String[] q = url.split("\\?put=|&k=|\\|"); // base, put, key1, key2
		assertEquals("https://advance-service.example/gv_offerwall", q[0]);
		// The put part is decrypted with the two keys and then URL-decoded into a JSON request.
		JSONObject req = new JSONObject(URLDecoder.decode(new String(new GiftCipher(q[2], q[3]).decrypt(q[1]), "UTF-8"), "UTF-8"));
		assertEquals("CPI_REQEST_OFFER", req.getString("command"));
		// Fetching the same URL reaches the stub, whose page lists the offer link.
		String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		assertTrue(page, page.contains("\"http://files.example/offer-puzzle.html\""));

		WebViewClient client = shadowOf(web).getWebViewClient();
		// An ordinary link is handed to a new ACTION_VIEW activity.
		client.shouldOverrideUrlLoading(web, "http://files.example/offer-puzzle.html");
		Intent offer = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://files.example/offer-puzzle.html", offer.getAction() + " " + offer.getDataString());
		// The R link reloads the WebView; the B link below finishes the screen.
		client.shouldOverrideUrlLoading(web, "http://advance-service.example/R");
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// From here startActivity fails when no activity matches, so the market2 link opens
		// nothing and the screen neither reloads nor finishes.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		client.shouldOverrideUrlLoading(web, "market2://details?id=com.example.puzzle"); // no app opens it
		assertTrue(shadowOf(web).getReloadInvocations() == 1 && !wall.isFinishing());
		client.shouldOverrideUrlLoading(web, "http://advance-service.example/B");
		assertTrue(wall.isFinishing());
	}

	/** The engine asks for the gift: summed currencies and items reach native once, the server gets the confirmation; nothing left sends 61. */
	@Test
	public void giftReachesNativeOnceAndIsConfirmed() throws Exception {
		TestGame.launch();
		// Resets the stub after the launch, so this request starts from the stub's initial gifts.
		StubServer.resetGifts();
		try (TestGame.Output out = new TestGame.Output()) {
			Natives.requestRentevoGift();
			TestGame.settle(3000);
			// Event 60 marks a delivered gift. The second request, with nothing left, gives 61
			// with -1 arguments, and the split count shows 60 appeared once.
			assertTrue(out.text().contains("[engine] handleCletEvent(60, 0, 0, 0)"));
			Natives.requestRentevoGift(); // nothing left for this uuid
			TestGame.settle(3000);
			assertTrue(out.text().contains("[engine] handleCletEvent(61, -1, -1, 0)"));
			assertEquals(1, out.text().split("handleCletEvent\\(60").length - 1);
		}
		// The gift string holds pipe-separated name=value pairs, and empty parts from stray pipes
		// are dropped. VC1 and VC2 carry the totals 150 and 7 through doubleEncrypt.
		HashSet<String> gift = new HashSet<>(Arrays.asList(new String(Natives.getRentevoGiftString()).split("\\|")));
		gift.remove("");
		assertEquals(new HashSet<>(Arrays.asList("com.example.item=2", "VC1=" + Natives.doubleEncrypt("150"), "VC2=" + Natives.doubleEncrypt("7"))), gift);
		// A second read returns "0", so the gift is handed over once.
		assertEquals("0", new String(Natives.getRentevoGiftString()));
		assertTrue(StubServer.confirmed(CpiConnect.uuid));
	}

	/** A gift answer of more than 3 KB reaches native whole. */
	@Test
	public void longGiftAnswerIsReadWhole() throws Exception {
		TestGame.launch();
		TestGame.settle(3000);
		// Sixty entries of roughly 50 bytes each push the JSON past 3 KB.
		File data = Files.createTempDirectory("gift-data").toFile();
		JSONArray gifts = new JSONArray();
		for (int i = 0; i < 60; i++)
			gifts.put(new JSONObject().put("name", "com.example.item" + i).put("value", "1"));
		new File(data, "gift").mkdirs();
		Files.write(new File(data, "gift/gifts.json").toPath(), gifts.toString().getBytes("UTF-8"));
		// Points the stub at the temp directory for this request only; finally clears the
		// property.
		System.setProperty("stubs.server.dir", data.getPath());
		try {
			Natives.requestRentevoGift();
			TestGame.settle(3000);
		} finally {
			System.clearProperty("stubs.server.dir");
		}
		assertTrue(new String(Natives.getRentevoGiftString()).contains("com.example.item59=1"));
	}

	/** Play time: onStop adds the time since onStart to the stored duration; time stopped does not count. */
	@Test
	public void stopAddsTheTimeSinceStart() throws Exception {
		ActivityController<SkeletonLauncher> game = TestGame.launch();
		// Two 500 ms runs add up to about 1000 ms. The 3000 ms spent stopped must not count, so
		// the total stays below 3000.
		Thread.sleep(500);
		game.pause().stop();
		Thread.sleep(3000);
		game.restart().resume();
		Thread.sleep(500);
		game.pause().stop();
		int ms = Integer.parseInt(game.get().getSharedPreferences("gift", 0).getString("duration", null));
		assertTrue(String.valueOf(ms), ms >= 1000 && ms < 3000);
	}
}
