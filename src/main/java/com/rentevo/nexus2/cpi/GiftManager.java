/*
 * Collects device and app identifiers into static fields of CpiConnect, decides whether to make
 * the connect call, and starts the gift activity and gift requests. initialize must run first. It
 * stores the Context that every later method uses and casts it to Activity, so that Context must
 * be an Activity. The enable flag, the last check time and the refresh hours are kept in the
 * activity's private preferences. Accumulated play time is kept encoded in the "gift" shared
 * preferences. initialize also copies the collected values into the Bundle in CpiConnect.extras,
 * which openGiftActivity passes to the activity.
 */
package com.rentevo.nexus2.cpi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import com.teldelia.connect.CpiConnect;

public final class GiftManager {
	/**
	 * Passed to each GiftTask that requestGift starts; it stays null until setListener is called.
	 */
	private static GiftListener listener;
	/**
	 * Only GiftTask reads this, and it posts a gift confirmation only while the count is zero.
	 */
	private static int refreshCount = 0;
	private static Context context;
	private static String eventName;
	/**
	 * Wall-clock time in milliseconds from which accumulateDuration measures play; set by
	 * initialize and by resetStartTime.
	 */
	private static long startTime;

	static {
		// Creating a Handler needs a Looper on the current thread. The class must therefore first
		// be loaded on a thread that has one, such as the main thread, or this line throws.
		new Handler();
	}
	
	public static int getRefreshCount() {
		return refreshCount;
	}

	public static void resetRefreshCount(int val) {
		refreshCount = 0;
	}
	
	public static void initialize(Context context, String APPKEY, int gid, int sale_code, int mkt_code) {

		GiftManager.context = context;

		// Per-activity private preferences; saveEnableAndDuration writes to this same file.
		SharedPreferences pref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);

		startTime = System.currentTimeMillis();
		
		// Restores the enable flag saved after the last connect call, so the wall state is known
		// before the next reply arrives; it is false on first run.
		CpiConnect.ready = pref.getBoolean("gift_wall_enabled", false);

		ContentResolver cr = GiftManager.context.getContentResolver();
		String value = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);

		// Falls back to CpiConnect.getDeviceId when the Android ID is null, shorter than five
		// characters, or equal to one fixed value.
		if ( value == null || ( value.length() < 5 )) value = CpiConnect.getDeviceId(GiftManager.context);
		else if( value.equals("9774d56d682e549c") ) value = CpiConnect.getDeviceId(GiftManager.context);
		CpiConnect.uuid = value;

		TelephonyManager tm = (TelephonyManager)GiftManager.context.getSystemService(GiftManager.context.TELEPHONY_SERVICE);
		value = tm.getLine1Number();

		int length = 0;
		
		if ( value != null ) 	length = value.length();
		// A null phone number, or one shorter than five characters, is sent as "0"; for example,
		// "1234" becomes "0".
		if ( value == null || ( length < 5 )) value = "0";
		CpiConnect.mdn = value;
		CpiConnect.udid = CpiConnect.getDeviceId(GiftManager.context);
		
		WifiManager wifi = (WifiManager)GiftManager.context.getSystemService(GiftManager.context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		value = wifiInfo.getMacAddress();
		
		
		// The MAC address gets the same five-character minimum and "0" fallback.
		if ( value == null || ( value.length() < 5 )) value = "0";
		CpiConnect.macAddress = value;
		
		tm = (TelephonyManager)GiftManager.context.getSystemService(GiftManager.context.TELEPHONY_SERVICE);
		value = tm.getNetworkOperator();
		
		if ( value == null ) 
		{
			value = "0";
		}
		else
		{
			length = value.length();
			
			// getNetworkOperator returns the MCC followed by the MNC. If the string is longer than
			// four characters and starts with "450", it is rebuilt from those three digits plus
			// its last two: "450051" becomes "45051". Other operators, and an empty string, are
			// kept as they are.
			if ( length > 4 )
			{
				String mcc = value.substring(0, 3);
				String mnc = value.substring(length-2, length);
				
				if ( mcc.equals("450"))
				{
					value = mcc + mnc;
				}
			}
		}
		
		CpiConnect.carrier = value;
		// Produces text such as "AD OS_19" from the SDK level.
		CpiConnect.osVersion = "AD OS_"+Build.VERSION.SDK_INT;
		value = Locale.getDefault().toString();
		
		if ( value == null ) 	value = "0";
		CpiConnect.locale = value;
		
		Context con = GiftManager.context;
		Configuration sysConfig = new Configuration();
		// Reads the locale from the system configuration, which can differ from
		// Locale.getDefault().
		Settings.System.getConfiguration(con.getContentResolver(), sysConfig);
		
		Locale loc = sysConfig.locale;
		value = null;
		
		if ( loc == null ) 
		{
			value = "0";
		}
		else
		{
			// The calendar's time zone is the device default whatever the locale is. Its short,
			// non-daylight name is sent as gmt.
			Calendar cal = Calendar.getInstance(loc);
			
			if(cal != null){
				TimeZone tz = cal.getTimeZone();
				value = tz.getDisplayName(false, TimeZone.SHORT, Locale.getDefault());
			}
			if(value == null)
				value = "0";
		}
		
		CpiConnect.gmt = value;
		value = Build.MODEL;
		
		// Model names are cut to at most 20 characters.
		if ( value.length() > 20 )
			value = value.substring(0, 20);
			
		CpiConnect.model = value;
		CpiConnect.appKey = APPKEY;	
		
		CpiConnect.packageName = context.getPackageName();
		
		// The integer arguments are sent as decimal strings; for example, gid 12 becomes "12".
		CpiConnect.gameId = new StringBuilder(String.valueOf(gid)).toString();
		CpiConnect.saleCode = new StringBuilder(String.valueOf(sale_code)).toString();
		CpiConnect.marketCode = new StringBuilder(String.valueOf(mkt_code)).toString();
		CpiConnect.appVersion = CpiConnect.getAppVersion(context);
		CpiConnect.startTime = String.valueOf(startTime);		
		
		try
		{
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("gift", Context.MODE_PRIVATE);
			
			// Takes the play time stored since the previous initialize and then stores an encoded
			// "0". Each stored total is therefore reported only once.
			String playTime = GiftCipher.decodeString(sharedPreferences.getString(
					"duration", "0000"));

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("duration", GiftCipher.encodeString("0"));
			editor.commit();
			CpiConnect.playTime = playTime;
		}
		catch(UnsupportedEncodingException e)
		{
			CpiConnect.playTime = "0";
			e.printStackTrace();
		}

		
		long prevTime = pref.getLong("gift_check_time", 0);
		int refrashTime = pref.getInt("gift_refresh_time", 0);

		boolean call = true;
		
		// Blocks the connect call when an earlier check exists and fewer than the refresh hours
		// have passed. With 2 hours and a check 1 hour ago, 3600000 < 7200000, so the call is
		// blocked. A refresh time of 0 never blocks. The product uses int arithmetic, so values
		// above 596 hours overflow.
		if (prevTime != 0) {
			prevTime = System.currentTimeMillis() - prevTime;
			if (prevTime < (refrashTime * 3600 * 1000)) {
				call = false;
				System.out.println("+------------------------------");
				System.out.println("| AcmeGift Refresh Time block");
				System.out.println("| " + prevTime + " out of  "
						+ (refrashTime * 3600 * 1000));
				System.out.println("+------------------------------");
			}
		}
		if (call) {
			// This connect task has no listener. Its reply only updates CpiConnect.ready and,
			// through saveEnableAndDuration, the stored preferences.
			new GiftTask().execute(new String[] { "CPI_CONNECT_INFO" });
		}
		
		// Drops any Bundle left by an earlier initialize.
		if ( CpiConnect.extras != null ) {
			CpiConnect.extras.clear();
			CpiConnect.extras = null;
		}
		
		// These keys must match the ones the gift activity's onCreate reads back into CpiConnect.
		CpiConnect.extras = new Bundle();
		CpiConnect.extras.putString("uuid", CpiConnect.uuid);
		CpiConnect.extras.putString("mdn", CpiConnect.mdn);
		CpiConnect.extras.putString("udid", CpiConnect.udid);
		CpiConnect.extras.putString("macAdd", CpiConnect.macAddress);
		CpiConnect.extras.putString("carriorCode", CpiConnect.carrier);
		CpiConnect.extras.putString("platform", CpiConnect.osVersion);
		CpiConnect.extras.putString("locale", CpiConnect.locale);
		CpiConnect.extras.putString("gmt", CpiConnect.gmt);
		CpiConnect.extras.putString("startTime", CpiConnect.startTime);
		CpiConnect.extras.putString("playTime", CpiConnect.playTime);
		CpiConnect.extras.putString("appKey", CpiConnect.appKey);
		CpiConnect.extras.putString("gid", CpiConnect.gameId);
		CpiConnect.extras.putString("saleCode", CpiConnect.saleCode);
		CpiConnect.extras.putString("marketCode", CpiConnect.marketCode);
		CpiConnect.extras.putString("appVersion", CpiConnect.appVersion);
		CpiConnect.extras.putString("packageName", CpiConnect.packageName);
	}

	public static void setListener(GiftListener listener) {
		GiftManager.listener = listener;
    }

	public static void setEventName(String eventName) {
		GiftManager.eventName = eventName;
    }	
	
	/**
	 * GiftTask calls this from its background thread after a connect reply. It records the current
	 * time as the last check, which is what initialize's refresh block measures against. commit
	 * writes synchronously.
	 */
	public static void saveEnableAndDuration(boolean enabled, int refreshTime) {
		System.out.println("+------------------------------");
		System.out.println("| AcmeGift saveEnableAndDuration");
		System.out.println("| enabled " + enabled);
		System.out.println("| duration " + refreshTime);
		System.out.println("+------------------------------");

		Activity ac = (Activity) context;
		SharedPreferences pref = ac.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong("gift_check_time", System.currentTimeMillis());
		edit.putInt("gift_refresh_time", refreshTime);
		edit.putBoolean("gift_wall_enabled", enabled);

		edit.commit();
    }

	public static String getEventName() {
		return eventName;
    }

	public static void resetStartTime() {
		startTime = System.currentTimeMillis();
    }

	/**
	 * Adds the milliseconds since startTime to the stored total, cast to int. For example, start
	 * 1000, now 61000 and a stored 5000 store 65000. startTime is not moved here, so a second call
	 * without resetStartTime counts the same span again. A decoded value that is not a number
	 * throws NumberFormatException out of this method.
	 */
	public static void accumulateDuration() {
		int playTime = (int) (System.currentTimeMillis() - startTime);

		try {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("gift", Context.MODE_PRIVATE);
			
			String duration = GiftCipher.decodeString(sharedPreferences.getString(
					"duration", "0"));
 
			playTime += Integer.parseInt(duration);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("duration",
			GiftCipher.encodeString(playTime + ""));
			editor.commit();
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts the gift activity from the stored context with the Bundle built by initialize; before
	 * initialize, context is null.
	 */
	public static void openGiftActivity() {
		Intent intent = new Intent(context, RentevoGiftActivity.class);
		Bundle extras = CpiConnect.extras;
		
		if ( extras != null)
			intent.putExtras(extras);

		context.startActivity(intent);
    }

	/**
	 * Uses whichever listener is set at call time. That listener receives the decrypted JSON, or
	 * onFailure when the result is null or not JSON.
	 */
	public static void requestGift() {
		new GiftTask(listener).execute(new String[] { "CPI_REQUEST_GIFT" });
	}		
}
