package com.rentevo.nexus2;

/**
 * Name of the last recognized gesture, null while none is.
 */
final class GestureRecognizer {
	private static String text;

	static String getText() {
		return text;
	}

	static void reset() {
		text = null;
	}
}
