package com.rentevo.soccer2012.global;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldelia.connect.CpiConnect;

import java.util.stream.Collectors;

import org.rentevo.CCGXNative.CCGXRenderer;

/** The game screen with its GL surface, driven as the GL thread drives it. */
public final class GameScreen {

	/** Launches the game screen, creates the surface and sizes it to width x height. */
	public static CCGXRenderer start(int width, int height) throws Exception {
		TestGame.launch();
		CCGXRenderer renderer = new CCGXRenderer();
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		return renderer;
	}

	/** Draws n frames, then runs the scene work they posted. */
	public static void frames(CCGXRenderer renderer, int n) {
		for (int i = 0; i < n; i++) {
			renderer.onDrawFrame(null);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The engine's calls whose names start so, from a captured log, one a line, without "[engine] ". */
	public static String calls(String log, String name) {
		return log.lines().filter(l -> l.startsWith("[engine] " + name)).map(l -> l.substring(9)).collect(Collectors.joining("\n"));
	}

	/** Clears the frame callback that a created surface leaves set. */
	public static void reset() {
		CpiConnect.instance = null;
	}
}
