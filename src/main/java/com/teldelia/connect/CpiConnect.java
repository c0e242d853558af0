/*
 * Builds JSON command messages from device and app details, and connects native rendering code to
 * the Android UI. Static fields hold the device, app and session values that the make*Json
 * builders read. buildCommandJson picks one builder by the command string and nests its array
 * under a key that depends on the command. The TimerCallback methods pass surface creation,
 * resizing and drawing to Natives, and each frame they feed it one event from the game activity's
 * event queue, which queueKeyEvent also fills. Other static helpers show or hide banners by id,
 * trim strings, close streams and encode the session id into a cached binary record.
 */
package com.teldelia.connect;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.teldelia.connect.core.text.LineBuilder;
import com.rentevo.lib.banner.BannerLayer;
import com.rentevo.lib.banner.BannerManager;
import com.rentevo.lib.util.DeviceUtil;
import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.TimerCallback;
import com.rentevo.nexus2.ui.TouchEvent;
import com.rentevo.soccer2012.global.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpiConnect implements TimerCallback {

	/* Start CPI Connect Variable */
	public int logLevel;
	/**
	 * Set only in onSurfaceCreated, so it stays null until a surface has been created.
	 */
	public static CpiConnect instance;
	public String logTag;
	public byte[] cachedPayload;
	public String sessionId;
	public static boolean enabled;
	public static boolean ready;
	
	public static Bundle extras;

	private final static String ConnectVersion = "1.0.5";
	/**
	 * The make*Json builders read these identity fields, so set them before calling
	 * buildCommandJson. A field that is still null is left out of the object, because
	 * JSONObject.put with a null value removes the key.
	 */
	public static String uuid;
	public static String mdn;
	public static String udid;
	public static String appKey;
	public static String macAddress;
	public static String carrier;
	public static String osVersion;
	public static String startTime;
	public static String playTime;
	public static String locale;
	public static String gmt;
	public static String model;
	public static String packageName;
	public static String gameId;
	public static String saleCode;
	public static String marketCode;
	public static String appVersion;

	/**
	 * Holds the id passed to the last showNewsBanner call, and hideNewsBanner resets it to 0.
	 */
	public static int newsBannerId;
	
	public static String getAppVersion(Context context) {
		String version = "1.0.0";
		try {
			// Falls back to "1.0.0" only when the package lookup throws. A null versionName is
			// returned as it is.
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return version;
	}

	// Returns "0" when the device id is missing or shorter than 5 characters
	public static String getDeviceId(Context context) {

		String device_id = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		if (device_id == null) {
			device_id = "0";
		} else {
			// For example, "1234" becomes "0", while "12345" is returned unchanged.
			if (device_id.length() < 5) {
				device_id = "0";
			}
		}
		return device_id;
	}

	/**
	 * commandVal must not be null, because equals is called on it outside any null check. A
	 * command that matches none of the four names yields an object with only "command" and
	 * "connect_version".
	 */
	public static JSONObject buildCommandJson(String commandVal) {
			JSONObject send_JsonData = new JSONObject();
			try {

				// 공통파트
				send_JsonData.put("command", commandVal);
				send_JsonData.put("connect_version", ConnectVersion);

				// jason array
				if (commandVal.equals("CPI_CONNECT_INFO")) {
					// Each builder returns a JSONArray that holds a single object, or null if
					// building failed before the array was created.
					send_JsonData.put("connect", makeConnectInfoJson());
				} else if (commandVal.equals("CPI_REQEST_OFFER")) {
					send_JsonData.put("offer", makeRequestOfferJson());
				} else if (commandVal.equals("CPI_REQUEST_GIFT")) {
					send_JsonData.put("gift_request", makeRequestGiftJson());
				} else if (commandVal.equals("CPI_RESULT_GIFT")) {
					send_JsonData.put("gift_result", makeResultGiftJson());
				}

				System.out.println("+-------------------------------");
				// toString(5) indents the printed JSON by five spaces per level.
				System.out.println("|getJsonData\t\n "
						+ send_JsonData.toString(5));
				System.out.println("+-------------------------------");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		return send_JsonData;
	}
	
	public static void showNewsBanner(int id){
		DeviceUtil.log("!!!!!!!!!!!!!!!!!!!!!!!!");
		DeviceUtil.log("!! showNewsBanner " + id);
		DeviceUtil.log("!!!!!!!!!!!!!!!!!!!!!!!!");
		// The id is stored before the lookup, so it is kept even when no banner with that id
		// exists.
		newsBannerId = id;	
		// findBanner's result is cast to BannerManager, so any other banner type there would throw
		// a ClassCastException.
		BannerManager bm = (BannerManager) BannerLayer.getInstance().findBanner(newsBannerId);
		if(bm != null) bm.show();
	}
	
	
	public static void hideNewsBanner(int id)
	{
		// Reset to 0 whatever id is passed in, even when that id differs from the banner last
		// shown.
		newsBannerId = 0;
		
		BannerManager bm = (BannerManager) BannerLayer.getInstance().findBanner(id);
		if(bm != null) bm.hide();
	}
	
	// Returns "" for null and cuts the value to at most length characters
	public static String truncate(String value, int length) {
		if(value == null) value = "";
		else if (value.length() > length) value = value.substring(0,length);
		return value;
	}
	
	// Queues the key event; width and height are not passed on
	public static void queueKeyEvent(int type, int keyCode, int width, int height){		
		// When the queue is full, its oldest entry is dropped first, so the newest event is
		// always accepted.
		if(GameActivity.uiViewControll.eventQueue.isFull()){
			// No null check is made on uiViewControll here, unlike onDrawFrame.
			GameActivity.uiViewControll.eventQueue.pop();
		}
	    GameActivity.uiViewControll.eventQueue.push(type,keyCode, 0,0);
	}
	
	public static void addOverlayView(Activity activity, int id, int x, int y) {
		BannerLayer banner = BannerLayer.getInstance();
		BannerManager bm = new BannerManager(activity, id, x, y);
		// The new BannerManager supplies its own layout params, which place it from the given x
		// and y.
		banner.layout.addView(bm, bm.getLayoutParams());
	}

	public static JSONArray makeConnectInfoJson() {

		JSONArray j_array = null;

		try {
			JSONObject j_object = new JSONObject();
			// The array is created before any put, so if a put throws, an empty array is returned
			// instead of null.
			j_array = new JSONArray();

			j_object.put("uuid", uuid);
			j_object.put("mdn", mdn);
			j_object.put("udid", udid);
			j_object.put("macadd", macAddress);
			j_object.put("carrier", carrier);
			j_object.put("os_version", osVersion);
			j_object.put("start_time", startTime);
			j_object.put("play_time", playTime);
			j_object.put("locale", locale);
			j_object.put("gmt", gmt);
			j_object.put("model", model);
			j_object.put("package", packageName);
			j_object.put("app_key", appKey);
			j_object.put("gid", gameId);
			j_object.put("sale_code", saleCode);
			j_object.put("market_code", marketCode);
			j_object.put("app_version", appVersion);

			// Only this single object goes into the array. The server side receives it as a
			// one-element list.
			j_array.put(j_object);

			System.out.println("+-------------------------------");
			System.out.println("|makeJson\t " + j_array.toString());
			System.out.println("|appKey\tappKey " + appKey);
			System.out.println("+-------------------------------");
		} catch (JSONException e) {

			System.out.println("+-------------------------------");
			System.out.println("|makeJson Exception\t ");
			System.out.println("+-------------------------------");

			e.printStackTrace();
		}

		return j_array;
	}

	public static JSONArray makeRequestOfferJson() {

		// This object and the gift request object carry the same six identity keys. The connect
		// object adds the timing, locale, device and app fields.
		JSONArray j_array = null;
		try {
			JSONObject j_object = new JSONObject();
			j_array = new JSONArray();
			j_object.put("uuid", uuid);
			j_object.put("mdn", mdn);
			j_object.put("udid", udid);
			j_object.put("macadd", macAddress);
			j_object.put("carrier", carrier);
			j_object.put("app_key", appKey);

			j_array.put(j_object);

			System.out.println("+-------------------------------");
			System.out.println("|makeJson\tgetRequestOfferJson "
					+ j_array.toString());
			System.out.println("|appKey\tappKey " + appKey);
			System.out.println("+-------------------------------");

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return j_array;
	}

	public static JSONArray makeRequestGiftJson() {

		JSONArray j_array = null;

		try {
			JSONObject j_object = new JSONObject();
			j_array = new JSONArray();
			j_object.put("uuid", uuid);
			j_object.put("mdn", mdn);
			j_object.put("udid", udid);
			j_object.put("macadd", macAddress);
			j_object.put("carrier", carrier);
			j_object.put("app_key", appKey);

			j_array.put(j_object);

			System.out.println("+-------------------------------");
			System.out.println("|makeJson\t " + j_array.toString());
			System.out.println("|appKey\tappKey " + appKey);
			System.out.println("+-------------------------------");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return j_array;
	}

	public static JSONArray makeResultGiftJson() {

		JSONArray j_array = null;

		try {
			JSONObject j_object = new JSONObject();
			j_array = new JSONArray();
			// Only uuid is sent with a gift result.
			j_object.put("uuid", uuid);
			j_array.put(j_object);
		} catch (JSONException e) {
			System.out.println("+-------------------------------");
			System.out.println("|makeJson Exception\t ");
			System.out.println("+-------------------------------");

			e.printStackTrace();
		}

		return j_array;
	}

	/**
	 * Resource ids from the app's generated R class, kept here as constants so other code can
	 * refer to them through this class.
	 */
	public final static int downloadingMessage = R.string.state_downloading;
	public final static int progressBarFrameId = R.id.progress_bar_frame;
	public final static int appIconId = R.id.appIcon;
	public final static int descriptionId = R.id.description;
	public final static int progressBarId = R.id.progress_bar;
	public final static int progressTextId = R.id.progress_text;
	public final static int progressBarLayout = R.layout.progressbar;
	public final static int statusBarProgressLayout = R.layout.status_bar_ongoing_event_progress_bar;
	public final static int wifiUnavailableMessage = R.string.state_paused_wifi_unavailable;
	public final static int sdcardFullMessage = R.string.state_failed_sdcard_full;
	public final static int roamingPausedMessage = R.string.state_paused_roaming;
	public final static int wifiDisabledMessage = R.string.state_paused_wifi_disabled;
	public final static int networkUnavailableMessage = R.string.state_paused_network_unavailable;
	public final static int pausedByRequestMessage = R.string.state_paused_by_request;
	public final static int unlicensedMessage = R.string.state_failed_unlicensed;
	public final static int idleMessage = R.string.state_idle;
	public final static int fetchUrlFailedMessage = R.string.state_failed_fetching_url;
	public final static int unknownStateMessage = R.string.state_unknown;
	public final static int timeRemainingNotification = R.string.time_remaining_notification;
	public final static int fetchingUrlMessage = R.string.state_fetching_url;
	public final static int networkSetupFailedMessage = R.string.state_paused_network_setup_failure;
	public final static int cancelledMessage = R.string.state_failed_cancelled;
	public final static int completedMessage = R.string.state_completed;
	public final static int sdcardUnavailableMessage = R.string.state_paused_sdcard_unavailable;
	public final static int connectingMessage = R.string.state_connecting;
	public final static int timeRemainingMessage = R.string.time_remaining;

	public final static int slideUpAnim = R.anim.slide_up;
	public final static int slideDownAnim = R.anim.slide_down;
	
	// liveTracker tracker
	public final static int liveWelcomeMessage = R.string.live_welcom;
	public final static int liveCloseTitle = R.string.live_close_title;
	public final static int liveCloseNo = R.string.live_close_no;
	public final static int liveCloseYes = R.string.live_close_yes;
	public final static int liveImageLimitMessage = R.string.live_image_limit;
	public final static int liveInfoNetMessage = R.string.live_info_net;
	public final static int liveCloseMessage = R.string.live_close_message;
	public final static int liveMainLayout = R.layout.live_main;	
	public final static int liveLoginLayout = R.layout.live_login;	
	public final static int frameLayoutId = R.id.frameLayout1;
	public final static int buttonAId = R.id.buttonA;
	public final static int buttonBId = R.id.buttonB;
	public final static int buttonCId = R.id.buttonC;
	public final static int buttonDId = R.id.buttonD;
	public final static int welcomeTextId = R.id.WelcomText;		
	public final static int frameWelcomeBackId = R.id.FrameWelcomback;
	public final static int liveWebId = R.id.LiveWeb;
	public final static int transparentStyle = R.style.Transparent;
	public final static int titleId = R.id.title;	
	public final static int liveLoginWebId = R.id.LiveLoginWeb;	
	public final static int radioGroupMainId = R.id.radioGroupMain;	

	// The first entry starts the builder, every further entry is added to it
	public static LineBuilder buildLineBuilder(String[] arrFileContent)
			throws IOException {
		// An empty array leaves this null, and a null array throws when the loop starts.
		LineBuilder lineBuilder = null;
		for (String str : arrFileContent) {
			if (lineBuilder == null) {
				lineBuilder = new LineBuilder(str);
			} else {
				lineBuilder.addLine(str);
			}
		}
		return lineBuilder;
	}

	@Override
	public void onDrawFrame() {		
		// Pass one queued touch event to the native side before rendering
		if( GameActivity.uiViewControll != null && !GameActivity.uiViewControll.eventQueue.isEmpty())
	    {
	        // Only one event is taken per frame, so when several are queued they are handed over
	        // one frame at a time.
	        TouchEvent event = GameActivity.uiViewControll.eventQueue.pop();
	        
	        Natives.handleCletEvent(event.getType(),event.getX(),event.getY(),event.getPointerId());
	    }
		
		// Rendering comes after the event is passed on, so this frame already reflects that input.
		// The UI update follows it.
		Natives.NativeRender();
		
		if(GameActivity.uiViewControll != null) {
			GameActivity.uiViewControll.updateIfDirty();
		}
	}

	@Override
	public void onSurfaceCreated() {
		// Publishes this callback through the static instance before native initialisation, using
		// the fixed game screen size rather than the surface size.
		instance = this;
		Natives.NativeInitWithBufferSize(GameActivity.gameScreenWidth, GameActivity.gameScreenHeight);
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		GameActivity.displayWidth = width;
		GameActivity.displayHeight = height;
	
		if(GameActivity.uiViewControll != null) {
			// The controller is reset before the new size is set, so any old state does not carry
			// over to the new dimensions.
			GameActivity.uiViewControll.reset();
			GameActivity.uiViewControll.setScreenSize(width, height);
		}
		// Device info is sized with the game screen dimensions, and NativeResize then gets the
		// real surface size. For example, a 1280x720 surface is resized natively to 1280x720,
		// whatever the game size is.
		Natives.NativeInitDeviceInfo(GameActivity.gameScreenWidth, GameActivity.gameScreenHeight);
	
		Natives.NativeResize(width, height);
	}
	
	@Override
	public int[] getValues() {
		// EGL attribute list as key and value pairs: a 16-bit depth buffer, ended by EGL_NONE,
		// which every EGL attribute list needs.
		return (new int[] { 
				EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_NONE 
		});
	}

	public boolean isLoggable() {
		// logLevel has to be one of the android.util.Log priority constants for this check and for
		// logDebug.
		return Log.isLoggable(logTag, logLevel);
	}

	public void logDebug(String message) {
		// Prints whatever isLoggable says, so callers that want filtering check isLoggable first.
		Log.println(logLevel, logTag, message);
	}
	
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				// Any Throwable from close is swallowed, Errors included, so callers never see a
				// failure to close.
				closeable.close();
			} catch (Throwable e) {
			}
		}
	}

	// Builds the payload once and caches it; an empty array is cached on I/O failure
	public byte[] getPayload() {

		// Once set, the cache is never rebuilt, so a sessionId changed after the first call does
		// not show up. An empty array cached after a failure is also non-null and is never
		// retried.
		if (cachedPayload == null) {
			DataOutputStream out = null;

			try {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				out = new DataOutputStream(bout);

				// The session id leads; writeUTF takes no null and at most 65535 encoded bytes (three
				// per character at most). The fixed fields after the string take 2 + 8 + 8 = 18
				// bytes: one short and two longs, all written big-endian by DataOutputStream.
				out.writeUTF(truncate(sessionId, 65535 / 3));
				out.writeShort(0);
				out.writeLong(0);
				out.writeLong(0);
				out.flush();

				cachedPayload = bout.toByteArray();
			} catch (IOException ioe) {
				cachedPayload = new byte[0];
			} finally {
				// This runs after the bytes are already copied into cachedPayload, so closing
				// cannot change the result.
				closeQuietly(out);
			}
		}

		return cachedPayload;
	}
}
