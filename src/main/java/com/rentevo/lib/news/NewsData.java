package com.rentevo.lib.news;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Created on the first getInstance call and shared after that.
 */
public final class NewsData
{
  private static NewsData instance;
  public String[] bannerIds;
  public HashMap cache;

  JSONArray jsonGroups;
  JSONArray jsonBanners;

  public static NewsData getInstance()
  {
    if (instance == null)
    {
      instance = new NewsData();
    }

    return instance;
  }

}
