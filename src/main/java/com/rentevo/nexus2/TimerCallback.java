package com.rentevo.nexus2;

/**
 * Implementations get start and end hooks and each timeout with its timer index.
 */
public interface TimerCallback {

	public int[] getValues();
	
	public void onStart();
	
	public void onEnd();
	
	public void onTimer(int timeout, int timerIndex);

}
