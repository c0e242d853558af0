/*
 * Plays sound through two static MediaPlayer slots: one for looping background music and one for
 * effects. Each slot is stopped and released before it is filled again. applySettings must run
 * first, because soundEnabled starts false and volume starts at 0. playSound loads an app resource
 * through GameActivity.myActivity. playBgm looks up a file name for ids 61 to 65, and loadBgm
 * opens that file from the SD card root or, failing that, from internal storage.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.download.FileStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public final class SoundManager 
{
    /**
     * False until applySettings gets a positive level; while false, playSound and playBgm do
     * nothing.
     */
    private static boolean soundEnabled;
    /**
     * Private and never changed in this class, so vibrate always vibrates.
     */
    private static boolean vibrationEnabled = true;
    /**
     * Set by applySettings as level / 10, so level 7 gives 0.7 for both channels.
     */
    private static float volume;
    /**
     * bgmPlayer holds the looped track and effectPlayer the one-shot sound, so at most one of each
     * plays at a time.
     */
    private static MediaPlayer bgmPlayer, effectPlayer;
    /**
     * Downloaded background music files, by sound id 61 to 65.
     */
    private static final HashMap<Integer, String> bgmFiles = new HashMap<Integer, String>();
    static
    {
        // Maps each id to a file name; id 63 gives "bgm63.ogg", and any other id gives null from
        // get.
        for (int id = 61; id <= 65; id++)
        {
            bgmFiles.put(id, "bgm" + id + ".ogg");
        }
    }
    
    /**
     * Returns a prepared player, or null when the file is in neither location or when setup
     * throws.
     */
    private static MediaPlayer loadBgm(String path)
    {
		MediaPlayer msc = null;
		System.out.println("+-------------------------------");
		System.out.println("| BgmLoad start : path " + (path));
		// The relative path is appended straight to the SD card root, and that location is tried
		// first.
		String Sd_path = FileStorage.getSdCardRoot() + path;
		System.out.println("| BgmLoad  : Sd_path " + (Sd_path));
		
		File file = new File(Sd_path);
		if(file.exists())
		{
		
			msc = new MediaPlayer();
			try {
				FileInputStream fs = new FileInputStream(file);
				msc.setDataSource(fs.getFD());
				fs.close();
				// prepare is synchronous, so a returned player can be started at once.
				msc.prepare();
				System.out.println("| BgmLoad  : Sd_path prepared");
			
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				msc = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				msc =null;
			} catch (IOException e) {
				e.printStackTrace();
				// The player was created before the try, so it is released here before being
				// dropped.
				msc.release();
				msc =null;
			}
			
		}else{
			System.out.println("| BgmLoad file not found : Sd_path " + (Sd_path));
			
			// Internal storage is tried only when the SD card file does not exist.
			String Absol_path = FileStorage.getInternalPath()+path;
			System.out.println("| BgmLoad  : Absol_path " + (Absol_path));
			
			File fileA = new File(Absol_path);
			int fileSize = (int)fileA.length();
			if(fileA.exists())
			{
				msc = new MediaPlayer();
				try {
					FileInputStream fs = new FileInputStream(fileA);
					msc.setDataSource(fs.getFD());
					fs.close();
					msc.prepare();
				
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					msc=null;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					msc = null;
				} catch (IOException e) {
					e.printStackTrace();
					msc.release();
					msc = null;
				}
			}else{
				System.out.println("| BgmLoad file not found : Absol_path " + (Absol_path));
			}
		}	
		System.out.println("+------------------------------- : "+(msc));
		
		return msc;
    }      
    
    public static void releaseAll()
    {
        if(bgmPlayer != null)
        {
        	// Unlike stopBgm, this releases without calling stop first.
        	bgmPlayer.release();
        	bgmPlayer = null;
        }
        if(effectPlayer != null)
        {
        	effectPlayer.release();
        	effectPlayer = null;
        }
    }
    
    public static void prepareSound(int p_sound)
	{
		if(soundEnabled==true)
		{
		}else{ }
	}
    
	public static void playSound(int _Sound, boolean loop)
	{
		Log.i("#playSound#", " playSound _index = " + _Sound);
		Log.i("#playSound#", " playSound volume = " + volume);
		if( soundEnabled == true)
		{
			try{
				if(loop == true){
					// The current track is stopped and released before the new one is created, so
					// only one looped track plays.
					stopBgm();
					// MediaPlayer.create returns null on failure, hence the null check before use.
					bgmPlayer = MediaPlayer.create(GameActivity.myActivity, _Sound );
					if(bgmPlayer != null)
					{
						bgmPlayer.setLooping(loop);
						bgmPlayer.setVolume(volume,volume);
						bgmPlayer.start();
					}
				}else{
					stopEffect();
					effectPlayer = MediaPlayer.create(GameActivity.myActivity, _Sound );
					if(effectPlayer != null)
					{
						effectPlayer.setLooping(loop);
						effectPlayer.setVolume(volume,volume);
						effectPlayer.start();
					}
				}
			}catch(Exception e){			
				// On failure only the slot that was being filled is stopped and cleared.
				if(loop == true){
					stopBgm();
				}else{
					stopEffect();
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized on the class, like stopEffect, so two stops cannot both release the same
	 * player.
	 */
	public static synchronized void  stopBgm()
	{
		if(bgmPlayer != null)
		{
			bgmPlayer.stop();
			bgmPlayer.release();
			bgmPlayer = null;
		}
	}

    public static void applySettings( int volumeLevel )
    {
    	// A level of 0 or below disables sound, and negatives are clamped for volume: -3 gives
    	// disabled and 0.0, while 5 gives enabled and 0.5.
    	soundEnabled = (volumeLevel > 0) ? true : false;
    	if(volumeLevel < 0) volumeLevel = 0;
    	volume = (float)volumeLevel/(float)10;
    }
    
	public static void playBgm(int _Bgm, boolean loop)
	{
		if( soundEnabled == true)
		{
			try{
				if(loop == true){
					stopBgm();
					// The id goes through bgmFiles, so only ids 61 to 65 name a file.
					bgmPlayer=loadBgm(bgmFiles.get(_Bgm));
					System.out.println("| mBgmPlayer loaded");	
					if(bgmPlayer != null)
					{
						System.out.println("| mBgmPlayer");
						bgmPlayer.setLooping(loop);
						bgmPlayer.setVolume(volume,volume);
						bgmPlayer.start();
						System.out.println("| mBgmPlayer.start();");
					}else{
						System.out.println("| mBgmPlayer is null");
					}
				}else{
					// With loop false, the downloaded file goes to the effect slot and replaces
					// any current effect.
					stopEffect();
					effectPlayer = loadBgm(bgmFiles.get(_Bgm));
					if(effectPlayer != null)
					{
						effectPlayer.setLooping(loop);
						effectPlayer.setVolume(volume,volume);
						effectPlayer.start();
						System.out.println("| mPlayer.start();");
					}else{
						System.out.println("| mPlayer is null");
					}
				}
			}catch(Exception e){			
				if(loop == true){
					stopBgm();
				}else{
					stopEffect();
				}
				e.printStackTrace();
			}
		}

   
	}

    public static void stopAll()
    {
        // Stops and releases both slots, leaving them null.
        stopBgm();
        stopEffect();
    }
    
    public static void vibrate( int ms )
    {
    	if( vibrationEnabled )
			((Vibrator)GameActivity.myActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate( ms );
    }
    private static synchronized void stopEffect()
    {
    	if(effectPlayer != null)
    	{
    		effectPlayer.stop();
    		effectPlayer.release();
    		effectPlayer = null;
    	}
    }
    
}
