/*
 * Runs a one-shot timer for native code. A setter stores the delay in milliseconds, the native
 * timer index and a stamp. doInBackground then sleeps that long on a worker thread. onPostExecute
 * runs on the UI thread and hands the index and stamp back through Natives unless the task was
 * cancelled. A setter must be called before execute, because the background step reads sleepTime.
 */
package com.rentevo.nexus2;

import android.os.AsyncTask;
import android.os.SystemClock;

/** 
 * 타이머 처리를 위한 AsyncTask 상속
 */
public final class NativesAsyncTask extends
		AsyncTask<Integer, Integer, Integer> {
	private int sleepTime = 0; 			// sleep할 TimeOut 턴
	public int timerIndex = 0; 			// C++ 단에서 사용된느 타이머 인덱스
	private boolean cancelled = false; 	// 타이머가 취소 되었는지 확인하능 변수
	private int timeStamp = 0; 			// 타이머 콜백과 함께 네이티브로 전달되는 값

	/**
	 * Leaves timeStamp untouched, which is 0 on a fresh task, so the callback then passes 0 as the
	 * stamp.
	 */
	public final void setTimeOut(int timeout, int timerIndex) {
		this.sleepTime = timeout;
		this.timerIndex = timerIndex;
		System.out
				.println("+---------------------------------");
		System.out
				.println("| NativesAsyncTask setTimeOut Idx=" + this.timerIndex + " END CALLBACK time = " + sleepTime);
		System.out
				.println("+---------------------------------");
	}

	public final void setTimeOutWithStamp(int timeout, int timerIndex,
			int timeStemp) {
		this.sleepTime = timeout;
		this.timerIndex = timerIndex;
		this.timeStamp = timeStemp;
		System.out
				.println("+---------------------------------");
		System.out
				.println("| NativesAsyncTask setTimeOut Idx=" + this.timerIndex + " END CALLBACK time = " + this.sleepTime + " timeStemp = " + timeStemp);
		System.out
				.println("+---------------------------------");
	}

	@Override
	public final Integer doInBackground(Integer... params) {
		// SystemClock.sleep does not throw on interrupt, so cancel(true) does not cut the wait
		// short. A delay of 0 returns at once.
		android.os.SystemClock.sleep(sleepTime);
		return 1;
	}

	@Override
	public final void onCancelled() {
		cancelled = true;
	}

	@Override
	public final void onPostExecute(Integer result) {
		System.out
				.println("+---------------------------------");
		System.out
				.println("| NativesAsyncTask TimerCallBack Idx=" + timerIndex + " END CALLBACK time = " + sleepTime + " timeStemp = " + timeStamp);
		System.out
				.println("+---------------------------------");

		// Once cancel has been called, the native callback is not invoked for this timer.
		if (cancelled == false)
			Natives.NativeAsyncTimerCallBackTimeStemp(timerIndex, timeStamp);
	}
}
