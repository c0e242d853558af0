/*
 * Checks how engine calls about the UI status set which banners and input views are visible on the
 * game screen. changeUIStatus and OnUIStatusChange are tried in turn, and each new scene shows
 * only after the next rendered frame. The loading dialog, the title components and a status that
 * finishes the activity are checked along the way. shown() writes one character for each of the
 * banners 1266 to 1268 and then one for each view, so every expected string reads in that order.
 */
package com.rentevo.soccer2012.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentevo.lib.banner.BannerLayer;
import com.rentevo.nexus2.Engine;
import com.rentevo.nexus2.GameActivity;
import com.rentevo.soccer2012.global.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rentevo.CCGXNative.CCGXRenderer;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiStatusTest {

	@After
	public void reset() {
		GameScreen.reset();
	}

	/** 'v' for each visible, '-' for each other of the banners 1266..1268 and the views. */
	private static String shown(View... boxes) {
		String shown = "";
		for (int id = 1266; id <= 1268; id++) {
			shown += BannerLayer.getInstance().findBanner(id).getVisibility() == View.VISIBLE ? "v" : "-";
		}
		for (View box : boxes) {
			shown += box.getVisibility() == View.VISIBLE ? "v" : "-";
		}
		return shown;
	}

	private static void engine(String call, Object... args) throws Exception {
		Engine.call(call, args);
		// The engine's UI work is posted to the main looper, so idling after each call makes its
		// effect visible to the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void nativeUiStatusSetsTheSceneOnTheNextFrame() throws Exception {
		CCGXRenderer renderer = GameScreen.start(940, 640);
		SkeletonLauncher screen = (SkeletonLauncher) GameActivity.myActivity;
		View[] views = { screen.findViewById(R.id.text_edit), screen.findViewById(R.id.number_edit), screen.findViewById(R.id.versionTxt),
				screen.findViewById(R.id.buttonLive) };
		engine("OnUIStatusChange", 1);
		// Status 1 from the engine, before any frame, leaves the three banners and both edit
		// fields hidden while versionTxt and buttonLive show.
		assertEquals("-----vv", shown(views));
		int[] scenes = { 1, 2, 19, 14, 16, 26 };
		// Each string reads banner 1266, 1267, 1268, text_edit, number_edit, versionTxt,
		// buttonLive; for example scene 2 shows banner 1267 and the last two views.
		String[] expected = { "v----vv", "-v---vv", "--v--vv", "-v---vv", "-v-v-vv", "-v--vvv" };
		for (int i = 0; i < scenes.length; i++) {
			if (scenes[i] == 16) {
				engine("showLoadingDialog");
				assertTrue(shadowOf(screen).getDialogById(3).isShowing());
				// The edit field is disabled here so that the checks after the loop can show a
				// later status enabled it again.
				views[0].setEnabled(false);
			}
			engine(i % 2 == 0 ? "changeUIStatus" : "OnUIStatusChange", scenes[i]);
			GameScreen.frames(renderer, 1);
			assertEquals(expected[i], shown(views));
		}
		// 16 and 26 removed the loading dialog (removeDialog dismisses it; Robolectric's only forgets it).
		assertNull(shadowOf(screen).getDialogById(3));
		// By the end text_edit is enabled again, and number_edit has the focus with the soft
		// keyboard up.
		assertTrue(views[0].isEnabled() && views[1].isFocused());
		assertTrue(shadowOf(screen.getSystemService(InputMethodManager.class)).isSoftInputVisible());
		engine("hideTitleComponent");
		// Hiding the title hides versionTxt and buttonLive, and showing it restores the previous
		// string.
		assertEquals("-v--v--", shown(views));
		engine("showTitleComponent");
		assertEquals("-v--vvv", shown(views));
		engine("changeUIStatus", 104);
		GameScreen.frames(renderer, 1);
		assertTrue(screen.isFinishing());
	}
}
