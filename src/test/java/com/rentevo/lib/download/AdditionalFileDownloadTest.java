/*
 * Exercises the additional-file download path for league.zip.
 * ExpansionManager.downloadAdditionalFile returns false while the local copy is unusable and
 * starts DownloadActivity for result 33339, which the test builds from the started intent. One
 * case serves a real zip from StubServer and leaves half of it locally. It walks the
 * Wi-Fi-settings prompt until the screen finishes with result 2, the bytes match, and the entry
 * can be read through Natives. The other case starts with a local file larger than requested and
 * ends on alert 8. Static state in ExpansionManager and ExpansionFileLoader is restored after each
 * test.
 */
package com.rentevo.lib.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.rentevo.nexus2.Engine;
import com.rentevo.soccer2012.global.ExpansionFileLoader;
import com.rentevo.soccer2012.global.SkeletonLauncher;
import com.rentevo.soccer2012.global.TestGame;
import com.rentevo.stubs.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AdditionalFileDownloadTest {

	/**
	 * File the stub server hands out; the first test writes it and forget() deletes it.
	 */
	private final File served = new File(StubServer.filesDir(), "league.zip");
	/**
	 * Captured when the test instance is built, before a test can replace it, so forget() can put
	 * the loader's file back.
	 */
	private final ExpansionZipFile mainExpansion = ExpansionFileLoader.expansionFile;
	private SkeletonLauncher game;
	private File local;

	@Before
	public void startGame() throws Exception {
		game = TestGame.launch().get();
		// Registers 1000 blocks, all free and available, for the data directory so the download
		// screen sees room for the file.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000); // room inside
		local = new File(game.getFilesDir(), "expansion/league.zip");
	}

	@After
	public void forget() {
		served.delete();
		// File.delete on a directory succeeds only when it is empty, so the folder goes only if
		// nothing else is left in it.
		served.getParentFile().delete(); // the folder StubServer made, once empty
		// Clears the stored path so the next test's request starts with no known file.
		ExpansionManager.getInstance().filePath = null;
		ExpansionFileLoader.expansionFile = mainExpansion;
	}

	private boolean askFor(long size) {
		return ExpansionManager.getInstance().downloadAdditionalFile(game, "http://files.example/league.zip", "league.zip", size);
	}

	/** The game asks for the zip and gets the download screen. */
	private DownloadActivity download(long size) throws Exception {
		// false means the file is not yet usable and a download was started instead.
		assertFalse(askFor(size));
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(33339, started.requestCode);
		return Robolectric.buildActivity(DownloadActivity.class, started.intent).setup().get();
	}

	/** Runs the main looper while DownloadTask works, until done or 10 s. */
	private static void waitFor(BooleanSupplier done) throws Exception {
		// 200 × 50 ms caps the wait at 10 s; the caller's later assertions then report the
		// timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			TestGame.settle(50);
	}

	private static void click(int button) {
		// Acts on the newest dialog, then drains the main looper so the button's handler runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void partialZipIsResumedOverWifiSettingsAndOpened() throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(served))) {
			zip.putNextEntry(new ZipEntry("league/table.txt"));
			zip.write("league table".getBytes("UTF-8"));
		}
		byte[] whole = Files.readAllBytes(served.toPath());
		local.getParentFile().mkdirs();
		// Keeps half the served bytes; for example, a 200-byte zip leaves 100 bytes for the
		// download to resume after.
		Files.write(local.toPath(), Arrays.copyOf(whole, whole.length / 2));

		DownloadActivity screen = download(whole.length);
		// Message 0 is the first prompt, whose positive button leads to Wi-Fi settings.
		assertEquals(DownloadActivity.getMessage(0), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
		// Returning from settings lets the download proceed; waitFor then runs the looper until
		// the screen finishes.
		shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_OK, null);
		waitFor(screen::isFinishing);

		assertEquals(2, shadowOf(screen).getResultCode());
		// The label follows the shadow's default network, which is mobile here.
		assertEquals("LTE/3G", screen.networkTypeView.getText().toString());
		assertEquals(100, screen.progressBar.getProgress());
		assertEquals("100 %", screen.percentView.getText().toString());
		assertArrayEquals(whole, Files.readAllBytes(local.toPath()));
		// Points the expansion lookup at the downloaded zip so readAssete reads the entry from it.
		ExpansionManager.setZipName("league.zip");
		assertArrayEquals("league table".getBytes("UTF-8"), (byte[]) Engine.call("readAssete", "league/table.txt"));
		// Once the local file has the full size, the request returns true.
		assertTrue(askFor(whole.length));
	}

	@Test
	public void oversizedZipIsWipedAndMissingServerFileEndsWithAlert8() throws Exception {
		local.getParentFile().mkdirs();
		// 64 bytes against an expected 32; opening the screen deletes the local file, as the next
		// assertion shows.
		Files.write(local.toPath(), new byte[64]);
		DownloadActivity screen = download(32);
		assertFalse(local.exists());
		// The negative button skips the Wi-Fi route. The server holds no league.zip in this test,
		// so the download ends on alert 8.
		click(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> DownloadActivity.getMessage(8).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(DownloadActivity.getMessage(8), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(DialogInterface.BUTTON_POSITIVE);
		// Here the result code is 8, the same as the alert's message index.
		assertEquals(8, shadowOf(screen).getResultCode());
	}
}
