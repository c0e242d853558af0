/*
 * Shared store for the news feature. It holds device and app fields that buildRequestQuery turns
 * into a query string, PNG files in the app's private files directory, and int and string values
 * in the preferences named GvNews, fetched through PrefStore. The public context field must be set
 * before any file or preference method runs, since each of them reads it.
 */
package com.rentevo.lib.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.rentevo.lib.prefs.PrefStore;
import com.rentevo.lib.util.DeviceUtil;

public final class NewsStore
{
  private static NewsStore instance;

  public String uuid;
  public String appId;
  public String appVersion;
  public String mcc;
  public String mnc;
  public String platformType;
  public String phoneModel;
  public String language;
  public String resolution;
  public String phoneNumber;
  public String udid;
  StringBuffer requestBuffer;
  public String impressionLog;
  String newsLastUpdate;

  public Context context;

  public NewsStore()
  {
  }

  public static NewsStore getInstance()
  {
    if (instance == null)
    {
      instance = new NewsStore();
    }

    return instance;
  }

  public final int savePng(Bitmap bmp, String filename)
  {
    DeviceUtil.log("+-------------------------------");
    DeviceUtil.log("|\tsavePngFile\t " + filename);
    DeviceUtil.log("+-------------------------------");
    int resultCode = 0;
    FileOutputStream fos = null;

    try
    {
      // MODE_PRIVATE replaces any existing file of the same name in the app's files directory.
      fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
      BufferedOutputStream bos = new BufferedOutputStream(fos);

      // PNG is lossless, so the quality value 90 has no effect on the output.
      bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
      bos.flush();
      bos.close();
      fos.close();
    }
    catch (FileNotFoundException e1)
    {
      e1.printStackTrace();
      resultCode = -99;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      resultCode = -99;
      try
      {
        fos.close();
      }
      catch (IOException e2)
      {
        e2.printStackTrace();
      }
    }

    // 0 means the file was written; -99 means opening or writing failed.
    return resultCode;

  }

  public final void removePng(String filename)
  {
    DeviceUtil.log("+-------------------------------");
    DeviceUtil.log("|\tremovePngFile\t " + filename);
    DeviceUtil.log("+-------------------------------");

    File files = context.getFilesDir();
    if (files != null)
    {
      File pngFile = new File(files, filename);
      if (pngFile.exists())
      {
        pngFile.delete();
      }
    }
  }

  public final void saveInt(String key, int value)
  {
    SharedPreferences.Editor editor = PrefStore.getInstance().getEditor(context, "GvNews");
    editor.putInt(key, value);
    // commit writes to disk synchronously on the calling thread, and its boolean result is
    // ignored.
    editor.commit();
  }

  public final void saveString(String key, String value)
  {
    SharedPreferences.Editor editor = PrefStore.getInstance().getEditor(context, "GvNews");
    editor.putString(key, value);
    editor.commit();
  }

  public final String buildRequestQuery()
  {
    // The buffer is reused across calls and emptied first, so each query starts fresh.
    if (this.requestBuffer == null)
    {
      this.requestBuffer = new StringBuffer();
    }
    int len = this.requestBuffer.length();
    this.requestBuffer.delete(0, len);

    // Values come from the shared instance, and a null field is appended as the text null.
    this.requestBuffer.append("APP_ID=").append(NewsStore.getInstance().appId);
    this.requestBuffer.append("&UUID=").append(NewsStore.getInstance().uuid);
    this.requestBuffer.append("&MCC=").append(NewsStore.getInstance().mcc);
    this.requestBuffer.append("&MNC=").append(NewsStore.getInstance().mnc);
    this.requestBuffer.append("&PLATFORM_TYPE=").append(NewsStore.getInstance().platformType);
    this.requestBuffer.append("&PHONE_MODEL=").append(NewsStore.getInstance().phoneModel);
    this.requestBuffer.append("&LANGUAGE=").append(NewsStore.getInstance().language);
    this.requestBuffer.append("&RESOLUTION=").append(NewsStore.getInstance().resolution);
    this.requestBuffer.append("&P_NUMBER=").append(NewsStore.getInstance().phoneNumber);
    this.requestBuffer.append("&UDID=").append(NewsStore.getInstance().udid);
    // TYPE and DEVICE_TYPE are always sent as 2 and 1.
    this.requestBuffer.append("&TYPE=").append("2");
    this.requestBuffer.append("&DEVICE_TYPE=").append("1");

    return this.requestBuffer.toString();
  }

  public final String getString(String key)
  {
    SharedPreferences sp = PrefStore.getInstance().getPreferences(context, "GvNews");
    // Returns null for a key never saved, which Banner reads as no cached URL.
    return sp.getString(key, null);

  }

  public final int getInt(String key)
  {
    SharedPreferences sp = PrefStore.getInstance().getPreferences(context, "GvNews");
    // Returns 0 for a key never saved, so counters start at 0 and a new LAST_UPDATE differs from
    // the stored one unless it is 0.
    return sp.getInt(key, 0);
  }

}
