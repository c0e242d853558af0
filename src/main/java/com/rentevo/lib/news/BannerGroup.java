/*
 * Parses one banner group from JSON and flags it as new in NewsStore when its LAST_UPDATE differs
 * from the stored one. It builds a Banner for each entry under its BANNER_ID. bannerIds holds the
 * display order and bannersById holds the objects. sortByPriority reorders bannerIds in place; it
 * runs at the end of the constructor and again in the popup before display.
 */
package com.rentevo.lib.news;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.util.DeviceUtil;

public final class BannerGroup
{
  private String groupId;
  private int bannerType;
  private int bannerCount;

  public String[] bannerIds;
  /**
   * Raw map from id to Banner, so readers cast; a duplicate BANNER_ID keeps the later Banner while
   * bannerIds lists the id twice.
   */
  public HashMap bannersById;

  public int autoRolling;
  public int redisplayRate;

  public BannerGroup(String id, JSONObject json)
  {
    this.groupId = id;

    // A JSONException leaves the remaining fields unset; bannerIds and bannersById stay null if it
    // comes before the BANNERS array is read.
    try
    {
      autoRolling = json.getInt("AUTO_ROLLING");
      redisplayRate = json.getInt("REDISPLAY_RATE");
      bannerType = json.getInt("BANNER_TYPE");

      // getInt returns 0 for a key never saved, so the first load marks the group new unless
      // LAST_UPDATE is also 0.
      int savedLastUpdate = NewsStore.getInstance().getInt(groupId + "LAST_UPDATE");
      int newLastUpdate = json.getInt("LAST_UPDATE");
      if (savedLastUpdate != newLastUpdate)
      {
        NewsStore.getInstance().saveInt(groupId + "isNewNews", 1);
        NewsStore.getInstance().saveInt(groupId + "LAST_UPDATE", newLastUpdate);
      }

      DeviceUtil.log("+----------------------------------");
      DeviceUtil.log("|GvBannerAddress id : " + groupId);
      DeviceUtil.log("|GvBannerAddress savedLastUpdate : " + savedLastUpdate);
      DeviceUtil.log("|GvBannerAddress newLastUpdate : " + newLastUpdate);
      DeviceUtil.log("|GvBannerAddress bannerType : " + bannerType);
      DeviceUtil.log("+----------------------------------");

      JSONArray array = json.getJSONArray("BANNERS");
      bannerCount = array.length();
      bannerIds = new String[bannerCount];
      bannersById = new HashMap();

      for (int i = 0; i < bannerCount; ++i)
      {
        JSONObject bannerJSon = array.getJSONObject(i);
        bannerIds[i] = bannerJSon.getString("BANNER_ID");
        // Every banner gets the group's BANNER_TYPE, so either every banner in the group checks
        // for a type 2 image download or none does.
        bannersById.put(bannerIds[i], new Banner(bannerType, bannerJSon));
      }

      sortByPriority();
    }
    catch (NumberFormatException ex)
    {
      autoRolling = 0;
      ex.printStackTrace();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Bubble sort by ascending priority, so lower values come first; with zero or one banner the
   * loops do not run.
   */
  public final void sortByPriority()
  {
    String gvNewsParamId = GameConfig.getGvNewsParam();
    int last = bannerCount - 1;
    for (int i = 0; i < last; ++i)
    {
      for (int j = 0; j < last - i; ++j)
      {
        Banner banner1 = (Banner) bannersById.get(bannerIds[j]);
        Banner banner2 = (Banner) bannersById.get(bannerIds[j + 1]);

        // banners with no display volume left are pushed towards the end
        if (banner1.volumeCount == 0)
        {
          banner1.priority += 100;
        }

        if (banner2.volumeCount == 0)
        {
          banner2.priority += 100;
        }

        // the banner matching the push parameter goes first
        if (gvNewsParamId != null)
        {
          // Setting 0 also overwrites that banner's stored priority for later sorts.
          if (banner1.pushResponseCode.equals(gvNewsParamId))
          {
            banner1.priority = 0;
          }

          if (banner2.pushResponseCode.equals(gvNewsParamId))
          {
            banner2.priority = 0;
          }

        }

        int priority1 = banner1.priority;
        int priority2 = banner2.priority;

        DeviceUtil.log("+-----------------------------");
        DeviceUtil.log("| sortBannerIdByPriority");
        DeviceUtil.log("| bannerIdString[j]=" + bannerIds[j]);
        DeviceUtil.log("| idObj.priority :" + banner1.priority);
        DeviceUtil.log("| bannerIdString[j+1]=" + bannerIds[j + 1]);
        DeviceUtil.log("| banner2.priority :" + banner2.priority);
        DeviceUtil.log("+-----------------------------");

        // Example: priorities 3 then 1 swap, which puts the 1 first.
        if (priority1 > priority2)
        {
          String tempID = bannerIds[j];
          bannerIds[j] = bannerIds[j + 1];
          bannerIds[j + 1] = tempID;
        }
        else
          if (priority1 == priority2)
          {
            if (bannerIds[j].compareTo(bannerIds[j + 1]) < 0)
            {
              String tempID = bannerIds[j];
              bannerIds[j] = bannerIds[j + 1];
              bannerIds[j + 1] = tempID;
            }
          }
      }
    }

    DeviceUtil.log("+----------------------------------");
    DeviceUtil.log("sortBannerIdByPriority");
    for (int i = 0; i < bannerCount; i++)
    {
      DeviceUtil.log("priorityList[idx]: " + bannerIds[i]);
    }
    DeviceUtil.log("+----------------------------------");
  }

}
