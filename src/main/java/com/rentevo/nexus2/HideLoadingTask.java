package com.rentevo.nexus2;

/**
 * Hides the loading dialog, whether or not it was shown.
 */
final class HideLoadingTask implements Runnable {
	@Override
	public final void run() {
		GameActivity.myActivity.removeDialog(3);
	}
}
