package com.rentevo.nexus2;

import android.app.ProgressDialog;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.teldelia.connect.CpiConnect;
import com.rentevo.lib.GvActivity;
import com.rentevo.lib.checker.GameConfig;
import com.rentevo.nexus2.sensor.SensorStatus;
import com.rentevo.nexus2.ui.GameView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * The game screen's activity as native code sees it (through Natives): screen sizes, timers,
 * download progress dialog, purchases and the live service. It creates the objects that Natives
 * hands native calls to.
 */
public class GameActivity extends GvActivity implements EventListener {

	public static GameView uiViewControll;
	/** Size the game draws at, landscape. */
	public static int gameScreenWidth, gameScreenHeight;
	/** Size of the GL surface, set when it changes. */
	public static int displayWidth, displayHeight;

	static NativesAsyncTask task;
	static int m_timeout, m_timerIndex, m_timeStemp;

	public ProgressDialog mProgressDialog;
	public boolean isMessageCome;
	public String version;
	public TextView txtVersion;

	private final Handler timerHandler = new Handler();
	private ProgressDialogHandler progressHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		gameScreenWidth = Math.max(dm.widthPixels, dm.heightPixels);
		gameScreenHeight = Math.min(dm.widthPixels, dm.heightPixels);
		version = GameConfig.getAppVersion();

		progressHandler = new ProgressDialogHandler(this);
		Natives.nexusSensor = new SensorStatus();
		Natives.nexusTouch = new GestureHelper(new GestureOverlayView(this));
		Natives.setEventListener(this);
		Cocos2dxRenderer.setTimerCallback(new CpiConnect());
	}

	public void setVerionView(TextView view) {
		txtVersion = view;
	}

	/**
	 * Screen size as "widthxheight".
	 */
	public String getResolution() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public void finishApp() {
		finish();
	}

	/*=================================================*/
	//	Native events
	/*=================================================*/
	@Override
	public void swapBuffers() {
		if (Cocos2dxGLSurfaceView.mainView != null)
			Cocos2dxGLSurfaceView.mainView.requestRender();
	}

	/**
	 * Shows the native message as a popup, on the UI thread.
	 */
	@Override
	public void onMessage(final String message) {
		runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
	}

	/*=================================================*/
	//	Timers: the native callback comes back with the index and stamp
	/*=================================================*/
	public void OnAsyncTimerSet(int idx, int time) {
		OnAsyncTimerSet(idx, time, 0);
	}

	public void OnAsyncTimerSet(int idx, int time, int stamp) {
		TaskStarter starter = new TaskStarter(this);
		timerHandler.post(() -> {
			m_timerIndex = idx;
			m_timeout = time;
			m_timeStemp = stamp;
			starter.run();
		});
	}

	/*=================================================*/
	//	File download progress (FileDownloadThread)
	/*=================================================*/
	private void report(int what, int arg1, Object obj) {
		progressHandler.sendMessage(Message.obtain(progressHandler, what, arg1, 0, obj));
	}

	public void reportShowProgress(String title) {
		report(2, 0, title);
	}

	public void reportStart(int length) {
		report(3, length, null);
	}

	public void reportProgress(int written) {
		report(4, written, null);
	}

	public void reportSuccess() {
		report(1, 0, null);
	}

	public void reportFailure() {
		report(0, 0, null);
	}

	public void reportUnziping() {
		report(5, 0, null);
	}

	/*=================================================*/
	//	Purchases, analytics and the live service; the launcher does the work
	/*=================================================*/
	public static void reqeustIAP(int itemIdx, String itemId, String playerId) {
		((GameActivity) myActivity).requestPurchaceIAP(itemIdx, itemId);
	}

	public void requestPurchaceIAP(int code, String pid) {
	}

	public static void AnalyticsTrackPageView(String page) {
		AnalyticsAgent.onPageView(page);
	}

	public static void AnalyticsTrackEvent(String category, String label) {
		AnalyticsAgent.onEvent(category, label);
	}

	public byte[] getRentevoLiveID() {
		return null;
	}

	public byte[] getRentevoLivePW() {
		return null;
	}

	public int isRentevoLiveLogined() {
		return 0;
	}

	public void reqestRentevoLiveLogin() {
	}

	public void requestRentevoLiveApp() {
	}
}
