/*
 * Holds the game's startup settings in static fields that the whole process shares, and moves them
 * in and out of an Android Bundle. buildBundle writes each setting under a string key and
 * loadFromBundle reads the same keys back, so a key renamed in one must be renamed in the other.
 * Both methods also set DeviceUtil.circleModeSuffix from circleMode. getRooted reports 0 whenever
 * circleMode is 1. The terms flag and the saved-profile check read the private preferences file
 * "MyPrefsFile" through PrefStore. isProfileSaved compares the stored version, rooting value and
 * carrier code with the current ones.
 */
package com.rentevo.lib.checker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.rentevo.lib.prefs.PrefStore;
import com.rentevo.lib.util.DeviceUtil;

/**
 * All members are static, so every caller in the process shares one set of values and a setter
 * call is seen everywhere at once.
 */
public final class GameConfig {
	
	/** Server Config */
	private static boolean isTestServer = false;
		
	/**
	 * Logged as the component name by loadFromBundle and stored under the "activityUri" key.
	 */
	private static String activityUri = null;
	/**
	 * Read back with a default of 0 when the bundle has no "serverType" key.
	 */
	private static byte serverType;
	
	/** Basic Config */
	private static int gameId;
	private static byte carrierId;
	private static byte saleCode;
	private static byte circleMode;
	private static String appVersion = null;
	/**
	 * Kept as a byte so it can be compared directly with the int stored under "isRooting" in
	 * preferences.
	 */
	private static byte isRooted = 0;
	
	/**
	 * Last bundle made by buildBundle; stays null until buildBundle runs.
	 */
	private static Bundle bundle;
	/**
	 * Stored under the key "isUseingKillProcess", spelled the same way in both bundle methods.
	 */
	private static boolean isUseingKillProcess = false;
	/** Flurry Config */
	private static String flurryApiKey = null;

	
	/** ChinaProfile Config */
	private static String gvEmvers = null;
	
	/** Need Bundle Params*/
	private static String sktAID = null;
	private static String ktCID = null;
	private static String ktAID = null;
	private static String lguAppID = null;
	private static String lguARMID = null;
	private static boolean isUsingBase64 =false;
	private static boolean isProfileSent =false;
	
	/** GvNews Config*/
	private static String gvNewsParam;
	
	/** GvEvent Config*/
	private static String gvEventParam;

	
	/** C2dmCallback Config*/
	private static String c2dmCallbackUrl;
	
	/** Expansion File Info */
	private static String expansionUrl ;
	private static String expansionFileName;
	private static long expansionFileSize;
	
	public static Bundle getBundle() {
		return bundle;
	}
	
	/**
	 * Rebuilds the bundle from the current static fields, so call it after the setters, not
	 * before.
	 */
	public static void buildBundle() {
		
		// The old bundle is cleared before it is replaced, so any caller still holding it from
		// getBundle sees it emptied.
		if (bundle != null) {
			bundle.clear();
			bundle = null;
		}
		
		bundle = new Bundle();
		
		/** Server Config */
		bundle.putBoolean("isTestServer", isTestServer);
		
		bundle.putString("activityUri", activityUri);
		
		/** Basic Config */
		bundle.putInt("gameID", gameId);
		bundle.putByte("carrierId", carrierId);
		bundle.putByte("saleCode", saleCode);
		bundle.putString("appVersion", appVersion);
		bundle.putByte("isRooted", isRooted);
		
		/** Flurry Config */
		bundle.putString("flurryApiKey", flurryApiKey);
		
		/** Needed Profile Params*/
		bundle.putString("sktAID", sktAID);
		bundle.putString("ktCID", ktCID);
		bundle.putString("ktAID", ktAID);
		bundle.putString("lguARMID", lguARMID);
		bundle.putString("lguAppID", lguAppID);
		bundle.putBoolean("isUsingBase64", isUsingBase64);
		bundle.putBoolean("isProfileSent", isProfileSent);
		
		
		/** ChinaProfile Config */
		bundle.putString("gvEmvers", gvEmvers);

		/** GvNews Config */
		bundle.putString("gvNewsParam", gvNewsParam);
		
		/** GvEvent Config */
		bundle.putString("gvEventParam", gvEventParam);
		
		/** C2dmCallback Config*/
		bundle.putString("c2dmCallbackUrl", c2dmCallbackUrl);
		
		/** KillProcess option*/
		bundle.putBoolean("isUseingKillProcess", isUseingKillProcess);
		
		// The byte values are written with putByte, matching the getByte reads in loadFromBundle.
		bundle.putByte("serverType", serverType);
		bundle.putByte("circleMode", circleMode);
		
		/** Expansion Info*/
		bundle.putString("expansionUrl", expansionUrl);
		bundle.putString("expansionFileName", expansionFileName);
		bundle.putLong("expansionFileSize", expansionFileSize);
		
		// suffix chosen by the circle mode
		if(circleMode == 1) {
			DeviceUtil.circleModeSuffix = "_line";
		}else if(circleMode == 2) {
			DeviceUtil.circleModeSuffix = "_Galaxy_Empire";
		} else {
			DeviceUtil.circleModeSuffix = " ";
		}
	}
	
	/**
	 * A null bundle leaves every field as it was, but the values are still logged below.
	 */
	public static void loadFromBundle(final Bundle b) {
		
		if (b != null) {
			
			/** Server Config */
			isTestServer = b.getBoolean("isTestServer");
			
			activityUri = b.getString("activityUri");

			/** Basic Config */
			gameId = b.getInt("gameID", 13464);
			carrierId = b.getByte("carrierId", (byte) 1);
			saleCode = b.getByte("saleCode", (byte) 0);
			appVersion = b.getString("appVersion");
			
			isRooted = b.getByte("isRooted", (byte) 0);			
			
			/** Flurry Config */
			flurryApiKey = b.getString("flurryApiKey");
			
			/** Profile Config */
			sktAID = b.getString("sktAID");
			ktCID = b.getString("ktCID");
			ktAID = b.getString("ktAID");
			lguARMID = b.getString("lguARMID");
			lguAppID = b.getString("lguAppID");
			isUsingBase64 = b.getBoolean("isUsingBase64");
			isProfileSent = b.getBoolean("isProfileSent");
			
			/** ChinaProfile Config */
			gvEmvers = b.getString("gvEmvers");
			
			/** GvNews Config */
			gvNewsParam = b.getString("gvNewsParam");
			
			/** GvEvent Config */
			gvEventParam = b.getString("gvEventParam");
			
			/** C2dmCallback Config*/
			c2dmCallbackUrl = b.getString("c2dmCallbackUrl");
			
			isUseingKillProcess = b.getBoolean("isUseingKillProcess");
			
			serverType = b.getByte("serverType", (byte) 0);
			circleMode = b.getByte("circleMode", (byte) 0);
			
			/** Expansion Info*/
			expansionUrl =b.getString("expansionUrl");
			
			expansionFileName=b.getString("expansionFileName");
					
			expansionFileSize =b.getLong("expansionFileSize");

			// suffix chosen by the circle mode
			if(circleMode == 1) {
				DeviceUtil.circleModeSuffix = "_line";
			}else if(circleMode == 2) {
				DeviceUtil.circleModeSuffix = "_Galaxy_Empire";
			} else {
				DeviceUtil.circleModeSuffix = " ";
			}
			
		}	
		
		// This dump runs whether or not a bundle was given.
		DeviceUtil.log("+-------------------------------");
		DeviceUtil.log( "|\tsetProfileWithBundle\t ");
		DeviceUtil.log( "|\tcomponentName\t "+activityUri);
		DeviceUtil.log("|\tgameID\t " + gameId);
		DeviceUtil.log("|\tsaleCode\t " + saleCode);
		DeviceUtil.log("|\tcompany\t " + carrierId);
		DeviceUtil.log("|\tapp_ver\t " + appVersion);
		DeviceUtil.log("|\tis_rooting\t " + isRooted);
		DeviceUtil.log("|\tflurryApiKey\t " + flurryApiKey);
		DeviceUtil.log("|\tsktAID\t " + sktAID);
		DeviceUtil.log("|\tktCID\t " + ktCID);
		DeviceUtil.log("|\tktAID\t " + ktAID);
		DeviceUtil.log("|\tlguARMID\t " + lguARMID);
		DeviceUtil.log("|\tlguAppID\t " + lguAppID);
		DeviceUtil.log("|\tisUsingBase64\t " + isUsingBase64);
		DeviceUtil.log("|\tisProfileSent\t " + isProfileSent);
		DeviceUtil.log("|\tchiEmvers\t " + gvEmvers);
		DeviceUtil.log("|\tgvNewsParam\t " + gvNewsParam);
		DeviceUtil.log("|\tgvEventParam " + gvEventParam);
		DeviceUtil.log("|\tc2dmCallbackUrl " + c2dmCallbackUrl);
		DeviceUtil.log("|\tuseKillProcess " + isUseingKillProcess);
		DeviceUtil.log("|\tserverType " + serverType);
		DeviceUtil.log("|\tcircleMode " + circleMode);
		DeviceUtil.log("|\texpansionUrl " + expansionUrl);
		DeviceUtil.log("|\texpansionFileName " + expansionFileName);
		DeviceUtil.log("|\texpansionFileSize " + expansionFileSize);
		DeviceUtil.log("+-------------------------------");
	}

	
	/*********************************************
	 * 
	 * Set <-> Get
	 * 
	 *********************************************/
	/** Server Config */
	public static void setTestServer(boolean _isTestServer) {
		isTestServer = _isTestServer;
	}


	public static boolean isTestServerEnabled() {
		return isTestServer;
	}
	
	
	public static void setActivityUri(String _act) {
		activityUri = _act;
	}
	
	public static String getActivityUri() {
		return activityUri;
	}

	/** Basic Config */
	public static void setGameId(int num) {
		gameId = num;
	}
	
	public static int getGameId() {
		return gameId;
	}
	
	public static void setCarrierId(byte _carrierId) {
		carrierId = _carrierId;
	}
	
	public static byte getCarrierId() {
		return carrierId;
	}
	
	public static void setSaleCode(byte _saleCode) {
		saleCode = _saleCode;
	}

	public static byte getSaleCode() {
		return saleCode;
	}	

	
	public static void setAppVersion(String _str) {
		appVersion = _str;
	}

	public static String getAppVersion() {
		return appVersion;
	}
	
	public static void setRooted(byte num) {
		isRooted = num;
	}
	
	/**
	 * In circle mode 1 this overwrites the stored flag with 0, so later buildBundle calls and the
	 * isProfileSaved comparison also see 0.
	 */
	public static byte getRooted() {
		if(circleMode == 1) {
			isRooted = 0;
		}
		return isRooted;
	}

	/** Flurry Config */
	public static void setFlurryApiKey(String _str) {
		flurryApiKey = _str;
	}

	public static String getFlurryApiKey() {
		return flurryApiKey;
	}
	
	
	/** ChinaProfile Config */
	public static void setGvEmvers(String _str) {
		gvEmvers = _str;
	}
	
	public static String getGvEmvers() {
		return gvEmvers;
	}

	
	/** GvNews Config */
	public static void setGvNewsParam(String _str) {
		gvNewsParam = _str;
	}

	public static String getGvNewsParam() {
		return gvNewsParam;
	}
	
	public static void setC2dmCallbackUrl(String sUrl) {
		c2dmCallbackUrl = sUrl;
	}

	/**
	 * Not written to or read from the bundle, so it is not carried across buildBundle and
	 * loadFromBundle.
	 */
	private static boolean profileReady = false;
	public static void setProfileReady(final boolean is) {
		profileReady = is;
	}
	
	public static boolean isProfileReady() {
		return profileReady;
	}

	public static boolean isUsingBase64() {
		return isUsingBase64;
	}

	public static void setUsingBase64(boolean isUsingBase64) {
		GameConfig.isUsingBase64 = isUsingBase64;
	}

	public static void setGvEventParam(String _str) {
		GameConfig.gvEventParam = _str;
	}

	public static byte getCircleMode() {
		return circleMode;
	}

	/**
	 * commit writes synchronously before returning, so getAcceptTerms sees the new value right
	 * away.
	 */
	public static void setAcceptTerms(Context context, boolean value) {
		PrefStore.getInstance();
		SharedPreferences.Editor editor = PrefStore.getEditor(context, "MyPrefsFile");
		editor.putBoolean("accept_terms", value);
		editor.commit();
	}
	
	/**
	 * Returns 1 for accepted and 0 otherwise, including when the flag was never saved.
	 */
	public static int getAcceptTerms(Context context) {
		PrefStore.getInstance();
		return PrefStore.getPreferences(context, "MyPrefsFile").getBoolean("accept_terms", false) ? 1 : 0;
	}
	
	public static byte getServerType() {
		return serverType;
	}

	public static void setServerType(byte serverType) {
		GameConfig.serverType = serverType;
	}

	
	/**
	 * Returns true only if the profiled flag is set, the current appVersion is not newer than the
	 * saved one, and the rooting value and carrier code both match. Defaults when nothing is saved
	 * are "0.0.0", 0 and "0".
	 */
	public static boolean isProfileSaved(Context context) {
		
		PrefStore.getInstance();
		SharedPreferences prefs = PrefStore.getPreferences(context, "MyPrefsFile");
		String version = prefs.getString("profilVersion", "0.0.0");
		int rooting = prefs.getInt("isRooting", 0);
		String carrier = prefs.getString("carrier", "0");
		
		boolean isChanged = false;

		// The versions are compared part by part as numbers, so 1.10.0 is newer than 1.9.0.
		// appVersion must be non-null here.
		if (prefs.getBoolean("profiled", false)
				&& (compareVersions(appVersion, version) <= 0)
				&& (getRooted() == rooting)
				&& (DeviceUtil.getCarrierCode(context).equals(carrier))) {
			// For example, current "1.2" against saved "1.2.0" compares as equal, so this step can
			// still pass. Current "1.3" against saved "1.2.0" gives a positive result and fails.
			isChanged = true;
		}

		DeviceUtil.log("+-------------------------------");
		
		DeviceUtil.log( "|\tisProfileSaved STR_PROFILED = " + prefs.getBoolean("profiled", false));
		DeviceUtil.log("|\tversion\t " + appVersion +" : " +version );
		DeviceUtil.log("|\trooing\t " + getRooted() +" : " +rooting);
		DeviceUtil.log("|\tCarrier\t " + DeviceUtil.getCarrierCode(context) +" : " + carrier);
		DeviceUtil.log("+-------------------------------");
				
		return isChanged;
	}

	/**
	 * Returns the difference of the first part pair that differs, or 0 if none differs. For
	 * "1.10.0" against "1.9.0", the first parts give 1-1=0 and the second parts give 10-9=1, so
	 * the result is 1.
	 */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		// Runs to the longer array; a missing part counts as 0.
		for (int i = 0; i < x.length || i < y.length; i++) {
			int diff = versionPart(x, i) - versionPart(y, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		// Non-digits are stripped, so "2b" reads as 2 and an empty part such as the middle of
		// "1..2" reads as 0. A part with more digits than an int holds makes parseInt throw
		// NumberFormatException.
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	public static String getExpansionUrl() {
		return expansionUrl;
	}

	public static String getExpansionFileName() {
		return expansionFileName;
	}

	public static long getExpansionFileSize() {
		return expansionFileSize;
	}
}
