package com.rentevo.lib.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import com.rentevo.nexus2.Engine;
import com.rentevo.soccer2012.global.GameScreen;
import com.rentevo.soccer2012.global.SkeletonLauncher;
import com.rentevo.soccer2012.global.TestGame;
import com.rentevo.stubs.StubServer;
import com.teldelia.connect.CpiConnect;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rentevo.CCGXNative.CCGXRenderer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsBannerTest {

	private final CCGXRenderer renderer = new CCGXRenderer();

	@After
	public void reset() {
		CpiConnect.newsBannerId = 0;
		GameScreen.reset();
	}

	/** The engine's scene change, handed on by the next frame. */
	private void scene(int id) throws Exception {
		Engine.call("changeUIStatus", id);
		GameScreen.frames(renderer, 1);
	}

	/** The game screen with the news data in and its surface sized (GameScreen.start without the controller). */
	private ActivityController<SkeletonLauncher> start() throws Exception {
		ActivityController<SkeletonLauncher> game = TestGame.launch();
		TestGame.settle(3000);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		return game;
	}

	private static BannerManager banner(int id) {
		return (BannerManager) BannerLayer.getInstance().findBanner(id);
	}

	/** Title, menu and news scenes show and hide the banners; image banners rotate and open their LOG_URL; the popup pages and closes. */
	@Test
	public void scenesShowRotateClickAndClose() throws Exception {
		SkeletonLauncher game = start().get();
		scene(1);
		assertEquals(View.VISIBLE, banner(1266).getVisibility());
		BannerView image = (BannerView) banner(1266).getChildAt(0);
		assertEquals("12661", image.banner.bannerId);
		image.performClick();
		assertEquals("https://news.example/log.html?bid=12661", shadowOf(game).getNextStartedActivity().getDataString());
		scene(2);
		assertEquals(View.GONE, banner(1266).getVisibility());
		assertEquals(View.VISIBLE, banner(1267).getVisibility());
		new File(game.getFilesDir(), "12662").delete();
		scene(1);
		image = (BannerView) banner(1266).getChildAt(0);
		assertEquals("12662", image.banner.bannerId);
		assertFalse(image.hasOnClickListeners() || CpiConnect.enabled); // no image

		scene(19);
		BannerManager popup = banner(1268);
		assertEquals(View.GONE, banner(1266).getVisibility());
		BannerWebView web = popup.popupView.webView;
		assertEquals("https://news.example/pages/12681.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, popup.closeButton.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, popup.closeButton.getVisibility());
		popup.popupView.button3.performClick();
		assertEquals("https://news.example/pages/12683.html", shadowOf(web).getLastLoadedUrl());
		popup.closeButton.performClick();
		assertEquals(View.GONE, popup.getVisibility());
	}

	/** Impressions counted while shown become the report saved on stop (counts reset), sent by the next launch and then cleared; a spent popup banner goes last. */
	@Test
	public void stopSavesTheImpressionReportTheNextLaunchSends() throws Exception {
		ActivityController<SkeletonLauncher> game = start();
		SharedPreferences news = game.get().getSharedPreferences("GvNews", 0);
		scene(1);
		scene(19);
		assertEquals(9, news.getInt("12661VolumeCount", 0));
		game.pause().stop();
		String report = "12661:1|12662:0|12671:0|12672:0|12681:1|12682:0|12683:0|";
		assertEquals(report, news.getString("totalImpressions", null));
		game.restart().resume();
		scene(19);
		assertEquals(1, news.getInt("12681ImpressionCount", 0));
		scene(19); // its third and last display
		scene(19);
		assertEquals("https://news.example/pages/12682.html", shadowOf(banner(1268).popupView.webView).getLastLoadedUrl());

		TestGame.launch();
		TestGame.settle(3000);
		assertEquals(report, StubServer.lastImpressions());
		assertFalse(news.contains("totalImpressions"));
	}
}
