/*
 * Exercises the static file, text and device helpers of CCGXNative as the engine calls them, after
 * a game launch has set myActivity. Files are named relative to a storage kind: 0 is the app's
 * files directory and 1 is the SD-card folder set by ccgxSetSDCardFolderName. Saves and loads go
 * either through plain streams or through an NIO buffer whose capacity bounds what fits. The
 * capacity and the folder name are both static, so reset restores 10240 and no folder after each
 * test.
 */
package org.rentevo.CCGXNative;

import static org.junit.Assert.*;
import static org.rentevo.CCGXNative.CCGXNative.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.TextView;

import com.rentevo.soccer2012.global.TestGame;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CCGXNativeFilesTest {

	/**
	 * Three bytes, so every size and count asserted below is 3.
	 */
	private static final byte[] ABC = {'a', 'b', 'c'};

	@After
	public void reset() {
		ccgxSetNIOBufferCapacity(10240);
		ccgxSetSDCardFolderName(null);
	}

	@Test
	public void filesAreSavedLoadedPlainAndNioAndDeleted() throws Exception {
		// assertSame shows that launching sets myActivity to the game screen the other calls then
		// use.
		assertSame(TestGame.launch().get(), myActivity);
		assertEquals(3, ccgxSaveFile("a.dat", ABC, 0));
		assertTrue(ccgxIsFileExist("a.dat", 0));
		assertEquals(3, ccgxGetFileSize("a.dat", 0));
		assertArrayEquals(ABC, ccgxLoadDataFromFile("a.dat", 0, false));
		// A load with the NIO flag gives the same bytes as the plain read.
		assertArrayEquals(ABC, ccgxLoadDataFromFile("a.dat", 0, true));
		assertEquals(3, ccgxSaveDataToFile("b.dat", ABC, 0, true));
		assertEquals(3, ccgxGetFileSize("b.dat", 0));
		assertArrayEquals(ABC, ccgxLoadDataFromFile("b.dat", 0, true));
		assertTrue(ccgxDeleteFile("a.dat", 0));
		// A second delete finds no file and returns false.
		assertFalse(ccgxDeleteFile("a.dat", 0));
		assertFalse(ccgxIsFileExist("a.dat", 0));
	}

	@Test
	public void nioBufferCapacityBoundsNioTransfers() throws Exception {
		TestGame.launch();
		// A capacity of 0 is refused with -1 and leaves the capacity unchanged, which the next
		// call shows by returning the previous value, 10240.
		assertEquals(-1, ccgxSetNIOBufferCapacity(0));
		assertEquals(10240, ccgxSetNIOBufferCapacity(2));
		// With room for only 2 bytes the 3-byte NIO save writes 0 and the NIO load gives null,
		// while the plain transfers are not bounded.
		assertEquals(0, ccgxSaveDataToFile("c.dat", ABC, 0, true));
		assertEquals(3, ccgxSaveDataToFile("c.dat", ABC, 0, false));
		assertNull(ccgxLoadDataFromFile("c.dat", 0, true));
		assertArrayEquals(ABC, ccgxLoadDataFromFile("c.dat", 0, false));
	}

	@Test
	public void pathsAndDirectories() throws Exception {
		TestGame.launch();
		String root = ccgxGetRootPath(0);
		assertEquals(myActivity.getFilesDir().getAbsolutePath() + "/", root);
		// Storage kind 2 has no root path.
		assertNull(ccgxGetRootPath(2));
		assertTrue(ccgxMakeDirectory("maps", 0, 1));
		// The last argument 1 adds a .nomedia file, and a second call for the now existing
		// directory still returns true.
		assertTrue(new File(root + "maps/.nomedia").exists());
		assertTrue(ccgxMakeDirectory("maps", 0, 0));
		ccgxSetSDCardFolderName("game");
		File sd = ccgxGetPath(1);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "game"), sd);
		assertTrue(sd.isDirectory());
		ccgxSetSDCardFolderName("studio/saves"); // mkdir makes no missing parent
		// With that folder missing, a load on kind 1 gives null and a save writes 0 bytes.
		assertNull(ccgxLoadDataFromFile("a.dat", 1, false));
		assertEquals(0, ccgxSaveDataToFile("a.dat", ABC, 1, false));
	}

	@Test
	public void fileHandlesWriteReadAndClose() throws Exception {
		TestGame.launch();
		int h = ccgxOpenFile("h.dat", 0);
		// Handles are positive, and the next open returns h + 1.
		assertTrue(h > 0);
		assertEquals(3, ccgxWriteFile(h, ABC));
		assertArrayEquals(ABC, ccgxReadFile(h, 3));
		// Asking for one byte more, past the three that were written, gives null.
		assertNull(ccgxReadFile(h, 1));
		ccgxCloseFile(h);
		// After close the handle writes 0 bytes and reads null.
		assertEquals(0, ccgxWriteFile(h, ABC));
		assertNull(ccgxReadFile(h, 1));
		assertEquals(h + 1, ccgxOpenFile("h.dat", 0));
		assertArrayEquals(ABC, ccgxReadFile(h + 1, 3)); // opening keeps what is there
		ccgxCloseFile(h + 1);
	}

	@Test
	public void textConversionsAndSubstrings() throws Exception {
		String hangul = "\uD55C\uAE00";
		byte[] euc = ccgxUTF8ToANSI(hangul.getBytes("UTF-8"));
		// UTF-8 to ANSI gives the EUC-KR bytes for Hangul, and the reverse gives back the original
		// UTF-8.
		assertArrayEquals(hangul.getBytes("EUC-KR"), euc);
		assertArrayEquals(hangul.getBytes("UTF-8"), ccgxANSIToUTF8(euc));
		// The arguments are length 3 and start 1: 'abcdef' from index 1 for 3 characters is 'bcd'.
		assertArrayEquals("bcd".getBytes(), ccgxUTF8SubStr("abcdef".getBytes(), 3, 1));
		assertEquals(6, ccgxUTF8Length("abcdef".getBytes()));
	}

	@Test
	public void popupVibrationMemoryAndTime() throws Exception {
		TestGame.launch();
		// Below targetSdk 30 Toast.makeText gives a toast with a view; Robolectric's gives none.
		myToast.setView(new TextView(myActivity));
		ccgxShowPopup("saved");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		ccgxInitVibrator();
		ccgxVibrate(1.5f);
		// The vibrator shadow records the length of the last vibration, here 300 ms for an
		// argument of 1.5f.
		assertEquals(300, shadowOf((Vibrator) myActivity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The third entry of the memory status is the VM's maximum heap size.
		assertEquals(Runtime.getRuntime().maxMemory(), ccgxMemoryStatus()[2]);
		assertEquals(SystemClock.elapsedRealtime(), ccgxElapsedRealTime());
	}
}
