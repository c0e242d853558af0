/*
 * Stand-in for the analytics SDK, which cannot be had here: it keeps the session state and logs
 * each session, page view and event on System.out as "[analytics] ..." instead of sending it.
 */
package com.analytics.agent;

import android.content.Context;

public final class AnalyticsAgent {
	private static String apiKey;
	private static boolean active;

	private static void log(String text) {
		System.out.println("[analytics] " + text);
	}

	public static void startSession(Context context, String key) {
		apiKey = key;
		active = true;
		log("startSession " + key);
	}

	public static void endSession(Context context) {
		log("endSession " + apiKey);
		apiKey = null;
	}

	public static void setActive(boolean isActive) {
		active = isActive;
		log("setActive " + isActive);
	}

	public static void onPageView(String page) {
		log("pageView " + page + (active ? "" : " (inactive)"));
	}

	public static void onEvent(String category, String label) {
		log("event " + category + " " + label + (active ? "" : " (inactive)"));
	}
}
