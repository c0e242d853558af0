package com.rentevo.nexus2;

/**
 * Native calls that the game activity answers.
 */
public interface EventListener {

	public void swapBuffers();

	public void onMessage(String message);
}
