/*
 * Checks the storage callbacks in Natives: saving, finding, loading and deleting game data by
 * name, and moving values from the older gameSave preferences into files. It also checks the asset
 * lookup order: the APK first, then downloaded files in internal storage, then the expansion file.
 * isFileExist and isAssetExist report sizes, with 0 for not found.
 */
package com.rentevo.nexus2;

import static com.rentevo.nexus2.Engine.call;
import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.rentevo.lib.util.Base64Coder;
import com.rentevo.nexus2.download.FileStorage;
import com.rentevo.soccer2012.global.TestGame;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameFilesTest {

	@Test
	public void gameDataIsSavedFoundLoadedAndDeleted() throws Exception {
		TestGame.launch();
		byte[] data = {1, 2, 3};
		// saveFile returns the byte count written, 3 here, and isFileExist reports the same size.
		assertEquals(3, call("saveFile", "slot", data));
		assertEquals(3, call("isFileExist", "slot"));
		assertArrayEquals(data, (byte[]) call("loadFile", "slot"));
		// Returns 1 when a file was removed and 0 when nothing was left.
		assertEquals(1, call("deleteFile", "slot"));
		assertEquals(0, call("deleteFile", "slot"));
		assertEquals(0, call("isFileExist", "slot"));
		assertNull(call("loadFile", "slot"));
	}

	@Test
	public void legacyPreferenceMovesIntoTheFileButNeverOverwritesOne() throws Exception {
		TestGame.launch();
		SharedPreferences prefs = GameActivity.myActivity.getSharedPreferences("gameSave", 0);
		// gameSave values are Base64 of the bytes. "kept" also gets a real file below, while
		// "gone" exists only as a preference.
		prefs.edit().putString("old", Base64Coder.encode(new byte[] {7, 8}))
				.putString("kept", Base64Coder.encode(new byte[] {9}))
				.putString("gone", Base64Coder.encode(new byte[] {4})).commit();
		call("saveFile", "kept", new byte[] {5, 6});

		// Asking for "old" moves its two bytes into a file and removes the preference.
		assertEquals(2, call("isFileExist", "old"));
		assertArrayEquals(new byte[] {7, 8}, (byte[]) call("loadFile", "old"));
		assertFalse(prefs.contains("old"));
		assertArrayEquals(new byte[] {7, 8}, Files.readAllBytes(new File(FileStorage.getInternalPath() + "old").toPath()));
		// The existing file wins over the "kept" preference.
		assertArrayEquals(new byte[] {5, 6}, (byte[]) call("loadFile", "kept"));
		assertEquals(0, call("deleteFile", "gone"));
		assertEquals(0, call("isFileExist", "gone"));
	}

	@Test
	public void assetsComeFromTheApkThenDownloadsThenTheExpansionFile() throws Exception {
		TestGame.launch();
		byte[] page = GameActivity.myActivity.getAssets().open("auth_terms.html").readAllBytes();
		assertEquals(page.length, call("isAssetExist", "auth_terms.html"));
		assertArrayEquals(page, (byte[]) call("readAssete", "auth_terms.html"));

		Files.write(new File(FileStorage.getInternalPath() + "level1.dat").toPath(), "downloaded".getBytes());
		// "downloaded" is 10 bytes, the size reported.
		assertEquals(10, call("isAssetExist", "level1.dat"));
		assertEquals("downloaded", new String((byte[]) call("readAssete", "level1.dat")));

		// 23 is the length of "from the expansion file", which is found in neither the APK nor
		// internal storage.
		assertEquals(23, call("isAssetExist", "expansion.txt"));
		assertEquals("from the expansion file", new String((byte[]) call("readAssete", "expansion.txt")));

		assertEquals(0, call("isAssetExist", "missing.dat"));
		assertNull(call("readAssete", "missing.dat"));

		// A directory of that name does not count as a downloaded asset, so the lookup reports 0.
		new File(FileStorage.getInternalPath() + "stadium").mkdirs(); // a downloaded folder is no file
		assertEquals(0, call("isAssetExist", "stadium"));
		Files.write(new File(FileStorage.getInternalPath() + "empty.dat").toPath(), new byte[0]);
		// The empty file is read on its own daemon thread with a 10 s limit. A read that never
		// returns then fails by timeout instead of hanging the test, and the thread cannot keep
		// the JVM alive.
		FutureTask<Object> read = new FutureTask<>(() -> call("readAssete", "empty.dat"));
		Thread reader = new Thread(read);
		reader.setDaemon(true);
		reader.start();
		assertArrayEquals(new byte[0], (byte[]) read.get(10, TimeUnit.SECONDS));
	}
}
