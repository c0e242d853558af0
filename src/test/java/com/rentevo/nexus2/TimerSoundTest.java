/*
 * Checks sound, timer and vibration callbacks. Sound calls go through SoundManager to MediaPlayer
 * instances, which a shadow listener records in creation order. Effects come from raw resources,
 * background music only from a file in internal storage, and the stop calls end every player.
 * Timers report their index and stamp back to native, and vibration lengths reach the Vibrator.
 */
package com.rentevo.nexus2;

import static com.rentevo.nexus2.Engine.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.rentevo.nexus2.download.FileStorage;
import com.rentevo.nexus2.ui.SoundManager;
import com.rentevo.soccer2012.global.R;
import com.rentevo.soccer2012.global.TestGame;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TimerSoundTest {

	@After
	public void reset() {
		// SoundManager holds players statically; releasing them and resetting settings lets later
		// tests start empty.
		SoundManager.releaseAll();
		SoundManager.applySettings(0);
	}

	@Test
	public void nativeSoundCallsPlayEffectsAndMusicAndStopThem() throws Exception {
		TestGame.launch();
		List<MediaPlayer> players = new ArrayList<>();
		// Every source reports a 1000 ms duration, so shadow players can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		// Volume 0 creates no player; volume 70 below gives a left volume of 0.7.
		call("OnSoundPlay", 30, 0, false);
		assertTrue(players.isEmpty());
		call("OnSoundPlay", 30, 70, false);
		ShadowMediaPlayer effect = shadowOf(players.get(0));
		assertEquals(R.raw.s30, effect.getSourceResId());
		assertEquals(STARTED, effect.getState());
		assertEquals(0.7f, effect.getLeftVolume(), 0.001f);
		assertFalse(players.get(0).isLooping());

		// Without bgm61.ogg in internal storage no player is made for sound 61; once the file is
		// written, the same call starts a looping one.
		call("OnSoundPlay", 61, 100, true);
		assertEquals(1, players.size());
		Files.write(new File(FileStorage.getInternalPath() + "bgm61.ogg").toPath(), new byte[16]);
		call("OnSoundPlay", 61, 100, true);
		ShadowMediaPlayer bgm = shadowOf(players.get(1));
		assertEquals(STARTED, bgm.getState());
		assertTrue(players.get(1).isLooping());

		// OnStopSound ends both the effect and the music; stopAndroidSound then ends the player
		// for sound 40.
		call("OnStopSound");
		assertEquals(END, effect.getState());
		assertEquals(END, bgm.getState());
		call("OnSoundPlay", 40, 100, true);
		call("stopAndroidSound");
		assertEquals(END, shadowOf(players.get(2)).getState());
	}

	@Test
	public void timerEndsWithTheNativeCallbackOfItsIndexAndStamp() throws Exception {
		TestGame.launch();
		try (TestGame.Output out = new TestGame.Output()) {
			// Index 3 uses stamp 77; index 4 uses the two-argument form and reports stamp 0.
			call("OnAsyncTimerSet", 3, 20, 77);
			call("OnAsyncTimerSet", 4, 10); // in the same frame, before the UI thread runs
			TestGame.settle(1500);
			assertTrue(out.text().contains("[engine] NativeAsyncTimerCallBackTimeStemp(3, 77)"));
			assertTrue(out.text().contains("[engine] NativeAsyncTimerCallBackTimeStemp(4, 0)"));
		}
	}

	@Test
	public void nativeVibrationCallsVibrate() throws Exception {
		Context game = TestGame.launch().get();
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		call("OnVibrate", 120);
		// The shadow keeps only the last duration, so each call replaces the previous value.
		assertEquals(120, shadowOf(vibrator).getMilliseconds());
		call("vibrateAndroid", 80);
		assertEquals(80, shadowOf(vibrator).getMilliseconds());
	}
}
