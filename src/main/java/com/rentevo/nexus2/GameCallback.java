package com.rentevo.nexus2;

/**
 * What native game code asks of the game screen's UI view (see Natives).
 */
public interface GameCallback {

	/** Stop all sounds. */
	public void onActivated();

	/** The UI status changed to message. */
	public void onMessage(int message);

	/** Play sound id at the given volume setting. */
	public void onKeyState(int id, int state, boolean loop);

	/** Vibrate for command milliseconds. */
	public void onCommand(int command);
}
