/*
 * Lazily creates one shared holder for address ids, a cache map and two JSON arrays, with no other
 * logic.
 */
package com.rentevo.lib.news;

import java.util.HashMap;

import org.json.JSONArray;

public final class NewsData
{
  private static NewsData instance;
  public String[] addressIds;
  public HashMap cache;

  JSONArray savedImageBannerIds;
  JSONArray imageBannerIds;

  public static NewsData getInstance()
  {
    if (instance == null)
    {
      instance = new NewsData();
    }

    return instance;
  }

}
