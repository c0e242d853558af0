package com.rentevo.nexus2;

/**
 * Game speed that native code sets.
 */
public final class GameSpeed {
	static int speed;

	public static void setSpeed(int speed) {
		GameSpeed.speed = speed;
	}
}
