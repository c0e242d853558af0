/*
 * Wraps a GestureOverlayView, turning its event interception and stroke display on or off, and
 * gates calls to GestureRecognizer behind a class-wide static flag. setGestureVisible only stores
 * the choice, which reaches the overlay on the next setInterceptEvents(true).
 */
package com.rentevo.nexus2;

import android.gesture.GestureOverlayView;

public final class GestureHelper {

	/**
	 * Returns null while the static flag is off, so callers must handle null.
	 */
	public static String getGestureText() {
		if (gestureEnabled) {
			return GestureRecognizer.getText();
		} else {
			return null;
		}
	}

	public static void setCheckGestureBuilder(boolean check) {
	}

	private boolean simpleFlingEnabled;
	private static String gestureText = null;

	private static boolean gestureEnabled = false;
	
	private final GestureOverlayView overlay;
	private boolean interceptEvents;

	public GestureHelper(GestureOverlayView overlay) {
		this.overlay = overlay;
	}
	private boolean gestureVisible;

	public static void setGestureEnabled(boolean gestureEnabled) {
		GestureHelper.gestureEnabled = gestureEnabled;
	}

	public final void setSimpleFlingEnabled(boolean enable, int condition1, int condition2) {
		simpleFlingEnabled = enable;
		if (simpleFlingEnabled) {
		}
	}

	public final void clearGestures() {
		if (gestureEnabled) {
			GestureRecognizer.reset();
		}
		// The overlay stroke is cleared only while both interception and visibility flags are set.
		if (interceptEvents) {
			if (gestureVisible) {
				overlay.getCurrentStroke().clear();
			}
		}
	}

	public final void setGestureVisible(boolean flag) {
		gestureVisible = flag;
	}

	public final void setInterceptEvents(boolean enable) {
		interceptEvents = enable;

		if (enable) {
			overlay.setGestureVisible(gestureVisible);
			overlay.setEventsInterceptionEnabled(true);
		} else {
			// Every overlay listener is removed here, so callers must register them again after
			// re-enabling.
			overlay.setEventsInterceptionEnabled(false);
			overlay.setGestureVisible(false);
			overlay.removeAllOnGesturePerformedListeners();
			overlay.removeAllOnGestureListeners();
		}
	}
}
