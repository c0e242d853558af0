/*
 * Covers what the launch does beyond LaunchTest's chain of activities. One test checks that the
 * game reads its config from the bundle and an entry from the expansion file. Another checks that
 * GameConfig fills the bundle and compares profile versions. The downloader screen is checked
 * against state and progress callbacks and its buttons, and the cannot-connect dialog's help link
 * is checked under a French Canadian locale. GameConfig and BillingService hold static state, so
 * each test puts back what it changes, in a finally or in reset. texts joins the texts of
 * TextViews with spaces, and click runs the main looper after each click.
 */
package com.rentevo.soccer2012.global;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.*;
import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.util.DeviceUtil;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.live.RentevoLiveManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the launch adds to LaunchTest, the downloader screen, the help dialog. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The status the downloader shows while the expansion file is missing or has the wrong size.
	 */
	private final String unlicensed = app.getString(R.string.state_failed_unlicensed);

	@After
	public void reset() {
		// BillingService.supported is static; the help test turns it off.
		BillingService.supported = true;
	}

	@Test
	public void gameReadsTheBundleAndTheExpansionFile() throws Exception {
		AppFiles.putExpansionFile(app);
		// Each activity is built from the intent the previous one started, so its extras carry
		// over.
		Intent drm = shadowOf(Robolectric.buildActivity(ExpansionDownloaderActivity.class).setup().get()).getNextStartedActivity();
		Intent game = shadowOf(Robolectric.buildActivity(DRMLicensing.class, drm).setup().get()).getNextStartedActivity();
		GameConfig.loadFromBundle(new Bundle()); // forget DRMLicensing's values: the game reads them back
		Robolectric.buildActivity(SkeletonLauncher.class, game).setup();
		RentevoLiveManager live = RentevoLiveManager.getInstance();
		// The same values the finally of the config test restores, as the game read them from its
		// bundle.
		assertEquals("21613 5 14", live.gameId + " " + live.marketCode + " " + live.saleCode);
		// readAssete is reached by reflection with setAccessible. It reads the entry AppFiles put
		// in the zip.
		Method readAsset = Natives.class.getDeclaredMethod("readAssete", String.class);
		readAsset.setAccessible(true);
		assertEquals("from the expansion file", new String((byte[]) readAsset.invoke(null, "expansion.txt"), "UTF-8"));
	}

	/** What the licensing screen configures is what the game's bundle carries; a profile of 1.9.0 is older than 1.10.0. */
	@Test
	public void configReachesTheBundleAndVersionsCompareAsNumbers() {
		// Kept so the finally can restore it. The finally also restores 21613, 5, 14, 1 and false,
		// which the bundle test expects.
		String version = GameConfig.getAppVersion();
		try {
			GameConfig.setGameId(30001);
			GameConfig.setCarrierId((byte) 2);
			GameConfig.setSaleCode((byte) 3);
			GameConfig.setServerType((byte) 2);
			GameConfig.setUsingBase64(true);
			GameConfig.buildBundle();
			Bundle b = GameConfig.getBundle();
			assertEquals("30001 2 3 2 true", b.getInt("gameID") + " " + b.getByte("carrierId") + " " + b.getByte("saleCode") + " "
					+ b.getByte("serverType") + " " + b.getBoolean("isUsingBase64"));

			// The saved profile is version 1.9.0 with the device's current carrier. 1.9.0 matches,
			// but 1.10.0 does not, since 10 > 9. As strings, "1.10.0" would sort before "1.9.0".
			app.getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("profiled", true).putString("profilVersion", "1.9.0")
					.putString("carrier", DeviceUtil.getCarrierCode(app)).commit();
			GameConfig.setAppVersion("1.9.0");
			assertTrue(GameConfig.isProfileSaved(app));
			GameConfig.setAppVersion("1.10.0");
			assertFalse(GameConfig.isProfileSaved(app));
		} finally {
			GameConfig.setGameId(21613);
			GameConfig.setCarrierId((byte) 5);
			GameConfig.setSaleCode((byte) 14);
			GameConfig.setServerType((byte) 1);
			GameConfig.setUsingBase64(false);
			GameConfig.buildBundle();
			GameConfig.setAppVersion(version);
		}
	}

	@Test
	public void downloaderScreenFollowsTheDownload() throws Exception {
		File file = new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, 113)));
		file.delete();
		ExpansionDownloaderActivity screen = null;
		for (int pass = 0; pass < 2; pass++) { // the file is missing, then of the wrong size
			screen = Robolectric.buildActivity(ExpansionDownloaderActivity.class).setup().get();
			assertEquals(unlicensed + " Resume", texts(screen, R.id.statusText, R.id.pauseButton));
			assertEquals(View.GONE, screen.findViewById(R.id.downloaderDashboard).getVisibility());
			assertNull(shadowOf(screen).getNextStartedActivity());
			// After the first pass, a 1000-byte file makes the second pass find a file of the
			// wrong size.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new byte[1000]);
		}
		screen.onDownloadStateChanged(4);
		// Arguments are total 5000000, done 1250000, 90000 ms left and 2.048 bytes per ms. That
		// gives 1250000/1048576 ≈ 1.19MB, 5000000/1048576 ≈ 4.77MB, 25%, 2.048*1000/1024 = 2.00
		// KB/s and 1:30 remaining.
		screen.onDownloadProgress(new DownloadProgressInfo(5000000, 1250000, 90000, 2.048f));
		assertEquals("1.19MB/4.77MB 25% 2.00 KB/s Time remaining: 1:30", texts(screen, R.id.progressAsFraction,
				R.id.progressAsPercentage, R.id.progressAverageSpeed, R.id.progressTimeRemaining));
		// The first click pauses on request, and the second returns the status to unlicensed.
		click(screen, R.id.pauseButton);
		assertEquals(app.getString(R.string.state_paused_by_request) + " Resume", texts(screen, R.id.statusText, R.id.pauseButton));
		click(screen, R.id.pauseButton);
		assertEquals(unlicensed, texts(screen, R.id.statusText));
		screen.onDownloadStateChanged(8);
		// The Wi-Fi button opens the system Wi-Fi settings; resuming over cellular leaves the
		// status unchanged.
		click(screen, R.id.wifiSettingsButton);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
		click(screen, R.id.resumeOverCellular);
		assertEquals(unlicensed, texts(screen, R.id.statusText));
		// Once a file of the right size exists, the state callback moves on to licensing.
		AppFiles.putExpansionFile(app);
		screen.onDownloadStateChanged(5);
		assertEquals(DRMLicensing.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void cannotConnectDialogLearnMoreOpensHelp() throws Exception {
		// With billing unsupported, the launch shows the cannot-connect dialog. The fr-rCA
		// qualifier picks the fr_ca help address.
		BillingService.supported = false;
		SkeletonLauncher screen = TestGame.launch().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.cannot_connect_title), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://help.example/fr_ca/billing", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	private static String texts(Activity screen, int... ids) {
		StringBuilder texts = new StringBuilder();
		for (int id : ids)
			texts.append(texts.length() > 0 ? " " : "").append(((TextView) screen.findViewById(id)).getText());
		return texts.toString();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Lets work the click posted to the main thread finish before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
