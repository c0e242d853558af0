/*
 * Static helpers over Android SharedPreferences in private mode. Most of them use the file
 * "MyPrefsFile". They store the C2DM accept flag, the registration id, and the flags marking
 * whether registration and unregistration were sent. Every write uses commit, which finishes
 * before the method returns. One instance method also loads PNG images from the "/assets/"
 * classpath folder.
 */
package com.rentevo.lib.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import com.rentevo.lib.util.DeviceUtil;

public final class PrefStore {

	public static SharedPreferences getPreferences(Context context, String filename) {
		return context.getSharedPreferences(filename, Context.MODE_PRIVATE);
	}
	
	private static PrefStore instance;
	
	/**
	 * Lazily creates one shared instance; only loadDrawable needs an instance.
	 */
	public static PrefStore getInstance(){
		if (instance==null){
			instance = new PrefStore();	
		}
		return instance;
	}
	
	/** C2dm Setting **/
	public static void setC2dmAccept(Context context,boolean flag){
		int mode = Activity.MODE_PRIVATE;
        
        SharedPreferences myPrefs = context.getSharedPreferences("MyPrefsFile", mode);
        
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putBoolean("c2dmAccept", flag);
        editor.commit();

	}

	/**
	 * Defaults to true, so a user who never set the flag counts as accepted.
	 */
	public static boolean isC2dmAccepted(Context context){
		int mode = Activity.MODE_PRIVATE;
        
        SharedPreferences myPrefs = context.getSharedPreferences("MyPrefsFile", mode);
		
		return myPrefs.getBoolean("c2dmAccept", true);
	}
	
	/**
	 * Each call returns a new editor; its changes are stored only after the caller calls commit or
	 * apply.
	 */
	public static SharedPreferences.Editor getEditor(Context context, String filename) {
		return context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
	}
	
	/*********************************************
	 * 
	 * C2DM() Registraion ID 
	 * 
	 *********************************************/

	public static String loadRegistrationId(Context context){
		int mode = Activity.MODE_PRIVATE;
        
        SharedPreferences myPrefs = context.getSharedPreferences("MyPrefsFile", mode);
		
		// null when no id has been saved.
		String registrationId =  myPrefs.getString("registrationId", null);

		
		DeviceUtil.log("+-------------------------------");
		DeviceUtil.log( "|\tloadRegistrationId\t ");
		DeviceUtil.log( "|\t_id\t "+registrationId);
		DeviceUtil.log("+-------------------------------");
		return registrationId;
	}
	
	public static void markRegiSent(Context context,boolean send){
		int mode = Activity.MODE_PRIVATE;
        
        SharedPreferences myPrefs = context.getSharedPreferences("MyPrefsFile", mode);
        
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putBoolean("regiSent", send);
        editor.commit();

	}

	public static void saveRegistrationId(Context context ,String registrationId){
		
		// The id is logged before it is written.
		DeviceUtil.log("+-------------------------------");
		DeviceUtil.log( "|\tsaveRegistrationId\t ");
		DeviceUtil.log( "|\t_id\t "+registrationId);
		DeviceUtil.log("+-------------------------------");
		int mode = Activity.MODE_PRIVATE;
        
        SharedPreferences myPrefs = context.getSharedPreferences("MyPrefsFile", mode);
        
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putString("registrationId", registrationId);
        editor.commit();

	}
	
	public static void markUnregiSent(Context context,boolean send){
		int mode = Activity.MODE_PRIVATE;
        
        SharedPreferences myPrefs = context.getSharedPreferences("MyPrefsFile", mode);
        
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putBoolean("unregiSent", send);
        editor.commit();

	}
	
	/**
	 * false until markRegiSent(context, true) has been called.
	 */
	public static boolean isRegiSent(Context context){
		int mode = Activity.MODE_PRIVATE;
        
        SharedPreferences myPrefs = context.getSharedPreferences("MyPrefsFile", mode);
		
		return myPrefs.getBoolean("regiSent", false);
	}
	
	/**
	 * false until markUnregiSent(context, true) has been called.
	 */
	public static boolean isUnregiSent(Context context){
		int mode = Activity.MODE_PRIVATE;
        
        SharedPreferences myPrefs = context.getSharedPreferences("MyPrefsFile", mode);
		
		return myPrefs.getBoolean("unregiSent", false);
	}

	private static String assetPath="/assets/";
	/**
	 * Looks up "/assets/" + id + ".png" on the classpath, for example "/assets/logo.png" for id
	 * "logo". The name id is also passed as the drawable's source name.
	 */
	public final Drawable loadDrawable(String id) {
		final InputStream in = getClass().getResourceAsStream(assetPath + id + ".png");
		final Drawable drawable = Drawable.createFromStream(in, id);
		// Closed only when the resource was found. A failed close is only printed, and the decoded
		// drawable is still returned.
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return drawable;
	}
	
}
