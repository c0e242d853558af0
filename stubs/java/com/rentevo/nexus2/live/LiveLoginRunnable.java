/*
 * Stand-in for the live sign-in SDK's login request, posted on the game's handler.
 */
package com.rentevo.nexus2.live;

public final class LiveLoginRunnable implements Runnable {
	private final RentevoLiveManager manager;

	public LiveLoginRunnable(RentevoLiveManager manager, LiveLoginObserver observer) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.login(manager.getUserId(), manager.getUserPassword());
	}
}
