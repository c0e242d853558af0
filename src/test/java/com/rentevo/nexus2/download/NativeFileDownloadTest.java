/*
 * Checks that Natives.GetFileFromHttp downloads a named file into a folder under the app's
 * internal files and unpacks a zip there so the engine can read its entries. Each test starts from
 * a launched game with external storage unmounted. The first test writes a one-entry zip as the
 * served file, then checks the folder, the engine read and the progress dialog after the call. The
 * second checks the return codes when nothing is served and when GvActivity.mPause is set.
 * removeServedFile deletes the served file after every test.
 */
package com.rentevo.nexus2.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;

import com.rentevo.lib.GvActivity;
import com.rentevo.nexus2.Engine;
import com.rentevo.nexus2.Natives;
import com.rentevo.soccer2012.global.SkeletonLauncher;
import com.rentevo.soccer2012.global.TestGame;
import com.rentevo.stubs.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeFileDownloadTest {

	/**
	 * Lives in StubServer's files folder; the first test writes a zip here and the second an empty
	 * file.
	 */
	private final File served = new File(StubServer.filesDir(), "stadium.zip");
	private SkeletonLauncher game;

	@Before
	public void startGame() throws Exception {
		game = TestGame.launch().get();
		// No SD card: the download goes to the app's internal files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
	}

	@After
	public void removeServedFile() {
		served.delete();
		served.getParentFile().delete(); // the folder StubServer made, once empty
	}

	@Test
	public void downloadedZipIsUnpackedForNative() throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(served))) {
			zip.putNextEntry(new ZipEntry("textures/grass.png"));
			zip.write("grass".getBytes("UTF-8"));
		}
		// A stale file in the target folder must be gone after the download.
		File folder = new File(game.getFilesDir(), "stadium/");
		new File(folder, "old.png").getParentFile().mkdirs();
		new File(folder, "old.png").createNewFile();

		// The served length goes in as the expected size, comes back as the result on success, and
		// must end up as the progress dialog's maximum.
		int size = (int) served.length();
		assertEquals(size, Natives.GetFileFromHttp("http://files.example/stadium.zip", "stadium.zip", "stadium/", size));
		// Runs the work the download posted to the main thread, such as closing the progress
		// dialog, before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(new File(folder, "old.png").exists());
		assertFalse(new File(folder, "stadium.zip").exists());
		assertTrue(new File(folder, "textures/.nomedia").isDirectory());
		assertArrayEquals("grass".getBytes("UTF-8"), (byte[]) Engine.call("readAssete", "stadium/textures/grass.png"));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(size, progress.getMax());
		assertFalse(progress.isShowing());
	}

	@Test
	public void failedOrPausedDownloadReturnsItsCode() throws Exception {
		// Nothing is served yet, so the call returns ERROR_DOWNLOAD and leaves no zip behind.
		assertEquals(FileStorage.ERROR_DOWNLOAD, Natives.GetFileFromHttp("http://files.example/stadium.zip", "stadium.zip", "stadium/", 100));
		assertFalse(new File(game.getFilesDir(), "stadium/stadium.zip").exists());

		served.createNewFile();
		// With the pause flag set, the call returns -1 and the folder is not even created. The
		// finally clears the static flag so other tests are not paused.
		GvActivity.mPause = true;
		try {
			assertEquals(-1, Natives.GetFileFromHttp("http://files.example/stadium.zip", "stadium.zip", "stadium/", 100));
		} finally {
			GvActivity.mPause = false;
		}
		assertFalse(new File(game.getFilesDir(), "stadium").exists());
	}
}
