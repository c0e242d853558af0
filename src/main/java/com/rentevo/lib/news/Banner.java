/*
 * Holds one banner read from a JSON entry and keeps its counters in NewsStore under keys built
 * from the banner id: TargetVolume, VolumeCount and ImpressionCount, plus the bare id for the
 * image URL. The constructor reconciles the stored volume with DISPLAY_VOLUME. For type 2 it
 * downloads the image and saves it as a PNG when the stored URL or file does not match.
 * decreaseVolume and recordImpression update and persist the counters.
 */
package com.rentevo.lib.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.rentevo.lib.util.DeviceUtil;

public final class Banner
{
  public String bannerId;
  public String pushResponseCode;
  public String logUrl;
  public String url;
  public int priority;
  public int displayVolume;
  public int volumeCount;
  private int type;
  private int impressionCount;

  public Banner(int type, JSONObject json)
  {
    this.type = type;

    // A null json leaves every field at its default, with volumeCount 0 and bannerId null.
    if (json != null)
    {
      // A JSONException stops parsing at the failing key, so fields read after it keep their
      // defaults and the stored counters are not touched.
      try
      {
        bannerId = json.getString("BANNER_ID");
        pushResponseCode = json.getString("PUSH_RESPONSE_CD");
        logUrl = json.getString("LOG_URL");
        url = json.getString("URL");
        priority = json.getInt("PRIORITY");
        displayVolume = json.getInt("DISPLAY_VOLUME");

        int targetVolume = NewsStore.getInstance().getInt(bannerId + "TargetVolume");
        volumeCount = NewsStore.getInstance().getInt(bannerId + "VolumeCount");
        impressionCount = NewsStore.getInstance().getInt(bannerId + "ImpressionCount");
        // When DISPLAY_VOLUME changes, the stored counter restarts from it: stored target 5 and
        // new value 8 give volumeCount 8. Because getInt defaults to 0, a new banner starts at
        // displayVolume unless displayVolume is 0.
        if (targetVolume != displayVolume)
        {
          NewsStore.getInstance().saveInt(bannerId + "TargetVolume", displayVolume);
          volumeCount = displayVolume;
          NewsStore.getInstance().saveInt(bannerId + "VolumeCount", volumeCount);
        }

        DeviceUtil.log("type: " + this.type);
        DeviceUtil.log("bannerId: " + bannerId);
        DeviceUtil.log("pushResponseCode: " + pushResponseCode);
        DeviceUtil.log("logUrl: " + logUrl);
        DeviceUtil.log("url: " + url);
        DeviceUtil.log("priority: " + priority);
        DeviceUtil.log("displayVolume: " + displayVolume);

        // The image is fetched again when no URL is stored, when the stored URL differs from url,
        // or when the file named bannerId is missing from the files directory.
        if (this.type == 2)
        {
          String cachedUrl = NewsStore.getInstance().getString(bannerId);
          if (cachedUrl == null)
          {
            // The download runs on the thread that constructs the Banner.
            downLoadImage();
          }
          else
            if (!cachedUrl.equals(url))
            {
              downLoadImage();
            }
            else
            {
              // already downloaded
              File filesDir = NewsStore.getInstance().context.getFilesDir();
              if (filesDir != null && new File(filesDir, bannerId).exists())
              {
                // do nothing
              }
              else
              {
                downLoadImage();
              }
            }
        }
      }
      catch (NumberFormatException ex)
      {
        priority = 0;
        displayVolume = 0;
        ex.printStackTrace();
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }

      DeviceUtil.log("+--------------------------");
    }
  }

  private void downLoadImage()
  {
    DeviceUtil.log("+<<<<<<<<<<<<<<<<<<<<<<<<downLoadImage>>>>>>>>>>>>>>>>>>>>>>>>>");
    // A new image resets the display volume, so a changed URL gives the banner its full
    // displayVolume again.
    volumeCount = displayVolume;
    NewsStore.getInstance().saveInt(bannerId + "VolumeCount", volumeCount);
    // The URL is saved before the download, so a failed download still records it; the missing
    // file then triggers another try on the next load.
    NewsStore.getInstance().saveString(bannerId, url);
    Bitmap bmp = downloadBitmap(url);
    if (bmp != null)
    {
      // savePng returns 0 on success and -99 on failure; on failure any partly written file is
      // deleted.
      if (NewsStore.getInstance().savePng(bmp, bannerId) != 0)
      {
        NewsStore.getInstance().removePng(bannerId);
      }
    }
    else
    {
      NewsStore.getInstance().removePng(bannerId);
    }
  }

  private static Bitmap downloadBitmap(String url)
  {
    // returns null on failure instead of throwing
    Bitmap resultBitmap = null;

    try
    {
      URL aURL = new URL(url);
      URLConnection conn = aURL.openConnection();
      InputStream connInputStream = conn.getInputStream();
      resultBitmap = BitmapFactory.decodeStream(connInputStream);
      connInputStream.close();
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    return resultBitmap;
  }

  public final void decreaseVolume()
  {
    // Clamps at 0: from 1 or 0 the count becomes 0, and sortByPriority then treats the banner as
    // used up.
    --volumeCount;
    if (volumeCount <= 0)
    {
      volumeCount = 0;
    }
    NewsStore.getInstance().saveInt(bannerId + "VolumeCount", volumeCount);

    DeviceUtil.log("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
    DeviceUtil.log("|\tbannerId\t " + bannerId);
    DeviceUtil.log("|\tDecrease VolumeCount\t " + volumeCount);
    DeviceUtil.log("++++++++++++++++++++++++++++++++++++++++++++++++++++++");

  }

  public final void recordImpression()
  {
    // Counted on from the stored count, which SkeletonLauncher.onStop resets once reported.
    impressionCount = NewsStore.getInstance().getInt(bannerId + "ImpressionCount") + 1;
    NewsStore.getInstance().saveInt(bannerId + "ImpressionCount", impressionCount);
    DeviceUtil.log("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
    DeviceUtil.log("|\tbannerId\t " + bannerId);
    DeviceUtil.log("|\timpressionCount\t " + impressionCount);
    DeviceUtil.log("++++++++++++++++++++++++++++++++++++++++++++++++++++++");
  }
}
