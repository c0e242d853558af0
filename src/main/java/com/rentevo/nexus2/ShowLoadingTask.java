package com.rentevo.nexus2;

/**
 * Shows the game activity's loading dialog (dialog 3).
 */
final class ShowLoadingTask implements Runnable {
	@Override
	public final void run() {
		GameActivity.myActivity.showDialog(3);
	}
}
