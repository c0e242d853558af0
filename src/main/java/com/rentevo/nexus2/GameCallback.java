package com.rentevo.nexus2;

/**
 * What native game code asks of the game screen's UI view (see Natives).
 */
public interface GameCallback {

	/** Stop all sounds. */
	public void onStopSound();

	/** The UI status changed to status. */
	public void onUIStatusChange(int status);

	/** Play sound id at the given volume setting. */
	public void onSoundPlay(int id, int volume, boolean loop);

	/** Vibrate for time milliseconds. */
	public void onVibrate(int time);
}
