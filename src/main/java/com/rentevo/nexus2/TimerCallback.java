package com.rentevo.nexus2;

/**
 * Implementations get a hook when the surface is created, each size change and each frame.
 */
public interface TimerCallback {

	public int[] getValues();
	
	public void onDrawFrame();
	
	public void onSurfaceCreated();
	
	public void onSurfaceChanged(int width, int height);

}
