/*
 * Static helpers that read device identity, telephony, network, locale and time-zone data, plus
 * helpers for an alert dialog, alarm-driven local pushes and opening intent URIs. Most lookups
 * fall back to "0" when a value is null or shorter than 5 characters, and getNetworkType returns
 * -1 when there is no connection. The phone-number helpers also force "0" when GameConfig circle
 * mode is 1. getPhoneNumber additionally calls isDomesticCarrier, which uses getCarrierCode. log
 * discards everything, so the logging calls made here and elsewhere have no effect.
 */
package com.rentevo.lib.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rentevo.lib.checker.GameConfig;

import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceUtil {

	public static String circleModeSuffix;
	private static boolean initialized = false;
	
	/**
	 * 기기 고유 Android Id를 반환한다.
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Null ids, ids under 5 characters and one specific fixed value all fall back to
		// getDeviceId, so the result can be "0".
		if (androidId == null || androidId.length() < 5) {
			androidId = getDeviceId(context);

		} else {
			if (androidId.equals("9774d56d682e549c")) {
				androidId = getDeviceId(context);
			}
		}
		return androidId;
	}

	/**
	 * 알림창 생성
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @return
	 */
	public static AlertDialog createAlertDialog(Context context, String title,
			String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNeutralButton("OK", new DialogDismissListener());
		AlertDialog dialog = builder.create();
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		dialog.setOwnerActivity((Activity) context);
		dialog.setOnDismissListener(new DismissListener());
		return dialog;
	}

	/**
	 * @return 항상 false
	 */
	public static boolean isSupported() {
		return false;
	}

	/**
	 * Device Id를 반환한다.
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		String deviceId = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		// Values shorter than 5 characters count as missing; for example "1234" becomes "0". The
		// SIM serial and MAC helpers below use the same rule.
		if (deviceId == null || deviceId.length() < 5) {
			deviceId = "0";
		}
		return deviceId;
	}

	/**
	 * Sim Serial, number를 반환한다.
	 * 
	 * @param context
	 * @return
	 */
	public static String getSimSerial(Context context) {
		String simSerial = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSimSerialNumber();

		if (simSerial == null || simSerial.length() < 5) {
			simSerial = "0";
		}
		return simSerial;
	}

	/**
	 * wifi(만) 사용할 때 인식된다. MacAddress 반환, 없으면 0
	 * 
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		String macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getMacAddress();

		if (macAddress == null || macAddress.length() < 5) {
			macAddress = "0";
		}
		return macAddress;
	}

	/**
	 * 기기 OS 정보를 반환한다.
	 * 
	 * @return
	 */
	public static String getOsVersion() {
		int sdkVer = Build.VERSION.SDK_INT;
		return "AD OS_" + sdkVer;
	}

	/**
	 * 연결된 네트워크 타입을 반환한다. 연결되어 있지 않으면 -1
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context) {
		int res = -1;
		ConnectivityManager connMng = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connMng.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when there is no active network, which is handled
		// here. A connected network gives one of the ConnectivityManager type constants.
		boolean isConnected = (info != null && info.isConnected() == true);

		if (isConnected) {
			res = info.getType();

		} else {
			res = -1;
		}

		return res;
	}

	public static String getDeviceModel() {
		String str = Build.MODEL;
		// Models longer than 20 characters are cut to their first 20.
		if (str.length() > 20)
			str = str.substring(0, 20);

		return str;
	}

	/***
	 * 통신사 코드(mcc + mnc)를 얻어온다. 450(한국)인 경우 5자리 코드로 만든다.
	 * 
	 * @param context
	 * @return
	 */
	public static String getCarrierCode(android.content.Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String code = tm.getNetworkOperator();

		if (code != null) {
			int length = code.length();
			// Codes of 4 characters or fewer, or null, give "0". Codes starting with 450 keep the
			// first 3 and the last 2 characters, so "450123" becomes "45023". Other codes are
			// returned unchanged.
			if (length > 4) {
				String company = code.substring(0, 3);
				String ecode = code.substring(length - 2, length);
				if (company.equals("450")) {

					code = company + ecode;
				}
				return code;
			}
		}

		return "0";
	}

	/**
	 * 국내 통신사 여부를 반환한다.
	 * 
	 * @param context
	 * @return
	 */

	public static boolean isDomesticCarrier(android.content.Context context) {
		String carrierCode = getCarrierCode(context);

		String LOG_TAG = "";
		log(LOG_TAG + "|\tisDomestic\tCarrier Name = " + carrierCode);

		// Exact string equality against three five-digit codes, so it relies on getCarrierCode
		// shortening codes that start with 450.
		if (carrierCode.equals("45005") || carrierCode.equals("45008")
				|| carrierCode.equals("45006"))
			return true;

		return false;
	}

	/**
	 * 전화번호를 01x로 시작하는 국내 형식으로 반환한다. 국내 통신사가 아니면 0
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context) {
		String strNumber = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();

		int numberLength = 0;
		if (strNumber != null)
			numberLength = strNumber.length();

		// Only numbers of 10 or more characters that do not already start with "01" are rewritten.
		// The last 7 digits are kept as serial1, and serial2 is searched for the first listed
		// three-digit prefix, then two-digit prefix, found after position 0. For "+821012345678",
		// serial1 is "2345678" and serial2 is "+82101". No three-digit prefix matches, "10" is
		// found at 3, and the result is "0" + "101" + "2345678" = "01012345678".
		if (numberLength >= 10 && !strNumber.substring(0, 2).equals("01")) {
			String serial1 = strNumber.substring(numberLength - 7, numberLength);
			String serial2 = strNumber.substring(0, numberLength - 7);

			int okpos = -1;

			StringBuffer sbNum = new StringBuffer();
			if ((okpos = serial2.indexOf("010")) > 0) {
				sbNum.append(serial2.substring(okpos));
			} else if ((okpos = serial2.indexOf("011")) > 0) {
				sbNum.append(serial2.substring(okpos));
			} else if ((okpos = serial2.indexOf("016")) > 0) {
				sbNum.append(serial2.substring(okpos));
			} else if ((okpos = serial2.indexOf("017")) > 0) {
				sbNum.append(serial2.substring(okpos));
			} else if ((okpos = serial2.indexOf("018")) > 0) {
				sbNum.append(serial2.substring(okpos));
			} else if ((okpos = serial2.indexOf("019")) > 0) {
				sbNum.append(serial2.substring(okpos));
			} else if ((okpos = serial2.indexOf("10")) > 0) {
				sbNum.append("0").append(serial2.substring(okpos));
			} else if ((okpos = serial2.indexOf("11")) > 0) {
				sbNum.append("0").append(serial2.substring(okpos));
			} else if ((okpos = serial2.indexOf("16")) > 0) {
				sbNum.append("0").append(serial2.substring(okpos));
			} else if ((okpos = serial2.indexOf("17")) > 0) {
				sbNum.append("0").append(serial2.substring(okpos));
			} else if ((okpos = serial2.indexOf("18")) > 0) {
				sbNum.append("0").append(serial2.substring(okpos));
			} else if ((okpos = serial2.indexOf("19")) > 0) {
				sbNum.append("0").append(serial2.substring(okpos));
			}

			// okpos holds the result of the last indexOf tried, so it is above 0 only when a
			// branch appended a prefix.
			if (okpos > 0) {
				strNumber = sbNum.append(serial1).toString();
			} else {
				// With no prefix found, the last 9 characters are kept behind "01".
				strNumber = "01" + strNumber.substring(numberLength - 9, numberLength);
			}
		}

		// numberLength is the length before reformatting. A non-domestic carrier always yields "0",
		// even for a reformatted number.
		if (strNumber == null || numberLength < 5 || !isDomesticCarrier(context)) {
			strNumber = "0";
		}

		if (GameConfig.getCircleMode() == 1)
			strNumber = "0";

		return strNumber;
	}

	/**
	 * 전화번호를 01로 시작하는 형식으로 반환한다.
	 * 
	 * @param context
	 * @return
	 */

	public static String getPhoneNumberShort(Context context) {

		String strNumber = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();

		int numberLength = 0;
		if (strNumber != null)
			numberLength = strNumber.length();

		// Same fallback rewrite as getPhoneNumber, without the prefix search or the carrier check.
		if (numberLength >= 10 && !strNumber.substring(0, 2).equals("01"))
			strNumber = "01" + strNumber.substring(numberLength - 9, numberLength);

		if (strNumber == null || numberLength < 5)
			strNumber = "0";

		if (GameConfig.getCircleMode() == 1)
			strNumber = "0";

		return strNumber;
	}

	/**
	 * 타임존을 가져온다.
	 * 
	 * @param context
	 * @return
	 */

	public static String getTimeZoneName(Context context) {

		String timeZoneName = "0";

		Configuration config = new Configuration();
		// Reads the system configuration to get its locale; a null locale returns "0" without
		// looking up the zone.
		Settings.System.getConfiguration(context.getContentResolver(), config);

		Locale loc = config.locale;

		if (loc != null)
			loc = config.locale;
		else
			return timeZoneName;

		// Calendar.getInstance uses the default time zone whatever the locale, so this is the
		// device's zone. Its short standard-time name is returned in the default locale.
		TimeZone tz = java.util.Calendar.getInstance(loc).getTimeZone();

		timeZoneName = tz.getDisplayName(false, TimeZone.SHORT,
				Locale.getDefault());
		if (timeZoneName == null)
			timeZoneName = "0";

		return timeZoneName;
	}

	/**
	 * 지역정보를 가져온다. ex)ko_kr
	 * 
	 * @return
	 */
	public static String getLocale() {
		Locale locale = Locale.getDefault();

		return locale.toString();
	}

	/**
	 * 지역정보 문자열을 가져온다. 없으면 0
	 * 
	 * @return
	 */
	public static String getLocaleString() {
		String str_locale = Locale.getDefault().toString();

		if (str_locale == null) {
			str_locale = "0";
		}

		return str_locale;
	}

	/**
	 * ip dns 주소를 읽어온다.
	 * 
	 * @param url
	 * @return
	 */
	public static String resolveHostAddress(String url) {
		InetAddress iAdd = null;
		try {
			iAdd = InetAddress.getByName(url);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// A failed lookup prints the stack trace and returns "0"; a literal IP string is returned
		// without a DNS query.
		return iAdd == null ? "0" : iAdd.getHostAddress();
	}

	/**
	 * local push 스케쥴링
	 * 
	 * @param context
	 * @param requestCode
	 * @param title
	 * @param sender
	 * @param msg
	 * @param callback
	 * @param delaySeconds
	 */
	public static void scheduleLocalPush(Context context, int requestCode,
			String title, String sender, String msg, String callback,
			int delaySeconds) {

		// Action and package-name category are what identify this intent. The extras are not part
		// of intent matching, so with FLAG_UPDATE_CURRENT a second call with the same requestCode
		// replaces the extras of the existing PendingIntent.
		Intent intent = new Intent("com.rentevo.push.intent.LOCAL");

		intent.addCategory(context.getPackageName());
		intent.putExtra("title", title);
		intent.putExtra("sender", sender);
		intent.putExtra("message", msg);
		intent.putExtra("callback", callback);

		// Look for a matching PendingIntent

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Get the AlarmManager service
		AlarmManager am = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);

		Calendar cal = java.util.Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// The alarm fires delaySeconds after now; for example 3600 schedules it one hour ahead.
		// RTC_WAKEUP wakes the device, and setting an alarm for an existing PendingIntent replaces
		// the earlier alarm.
		cal.add(Calendar.SECOND, delaySeconds);

		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}

	/**
	 * local push 제거
	 * 
	 * @param context
	 * @param requestCode
	 */
	public static void cancelLocalPush(Context context, int requestCode) {
		// Must match scheduleLocalPush's action, category and requestCode, or the PendingIntent
		// will not match and no alarm is cancelled; the extras do not need to match.
		Intent intent = new Intent("com.rentevo.push.intent.LOCAL");
		intent.addCategory(context.getPackageName());

		PendingIntent sender = PendingIntent.getBroadcast(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);

		// cancel request
		am.cancel(sender);
	}

	/**
	 * 입력한 intent uri를 호출한다.
	 * 
	 * @param context
	 * @param uri
	 */
	public static void openIntentUri(Context context, String uri) {
		try {

			// The URI is parsed into an Intent whose action is then forced to ACTION_VIEW. A
			// malformed URI only prints a stack trace; a missing activity to handle it is not
			// caught here.
			context.startActivity(Intent.getIntent(uri).setAction(
					Intent.ACTION_VIEW));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	// Logging is disabled; messages are discarded.
	public static void log(String string) {
	}

}
