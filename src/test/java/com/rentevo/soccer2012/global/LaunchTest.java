/*
 * Follows the launch from the downloader screen through licensing to the game screen, once the
 * expansion file is in place. Each activity is built from the intent the previous one started, and
 * the test asserts which class each intent names. The game screen must then hold the GL surface
 * and the UI controller that GameActivity.uiViewControll also holds. It must also hold both input
 * boxes, the version text "1.1.3" and a visible live button. The banner layer must be the first
 * child of flayout, holding banners 1266 to 1268.
 */
package com.rentevo.soccer2012.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.lib.banner.BannerLayer;
import com.rentevo.nexus2.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchReachesTheGameScreen() throws Exception {
		// Without the file the downloader would not start licensing.
		AppFiles.putExpansionFile(RuntimeEnvironment.getApplication());

		ExpansionDownloaderActivity launcher = Robolectric.buildActivity(ExpansionDownloaderActivity.class).setup().get();
		Intent licensing = shadowOf(launcher).getNextStartedActivity();
		assertEquals(DRMLicensing.class.getName(), licensing.getComponent().getClassName());

		// Passing the started intent gives DRMLicensing its extras.
		DRMLicensing drm = Robolectric.buildActivity(DRMLicensing.class, licensing).setup().get();
		Intent game = shadowOf(drm).getNextStartedActivity();
		assertEquals(SkeletonLauncher.class.getName(), game.getComponent().getClassName());

		SkeletonLauncher screen = Robolectric.buildActivity(SkeletonLauncher.class, game).setup().get();
		assertNotNull(screen.findViewById(R.id.CCGXGLSurfaceView));
		assertEquals(GameActivity.uiViewControll, screen.findViewById(R.id.UIView01));
		assertNotNull(screen.findViewById(R.id.text_edit));
		assertNotNull(screen.findViewById(R.id.number_edit));
		assertEquals("1.1.3", ((TextView) screen.findViewById(R.id.versionTxt)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonLive).getVisibility());
		ViewGroup banners = (ViewGroup) screen.findViewById(R.id.flayout);
		assertEquals(BannerLayer.getInstance().layout, banners.getChildAt(0));
		// Three banners, ids 1266 through 1268 inclusive, must be registered.
		for (int id = 1266; id <= 1268; id++) {
			assertNotNull(BannerLayer.getInstance().findBanner(id));
		}
		assertTrue(screen.findViewById(R.id.UIView01) instanceof com.rentevo.soccer2012.ui.SkeletonUIControllerView);
	}
}
