/*
 * Creates a new NativesAsyncTask from GameActivity's static timeout, index and stamp, stores it in
 * GameActivity.task and starts it.
 */
package com.rentevo.nexus2;

final class TaskStarter implements Runnable {
	TaskStarter(GameActivity cls) {
	}

	@Override
	public final void run() {
		GameActivity.task = new NativesAsyncTask();
		GameActivity.task.setTimeOutWithStamp(
				GameActivity.m_timeout, GameActivity.m_timerIndex, GameActivity.m_timeStemp);
		GameActivity.task.execute(new Integer[]{Integer.valueOf(0)});
	}
}
