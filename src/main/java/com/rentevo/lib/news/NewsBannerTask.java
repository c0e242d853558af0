/*
 * Turns one news JSON payload into banner groups on a background thread and hands them to the
 * banner views already registered with BannerLayer. doInBackground reads the BANNER_ADDR_ID list
 * and builds one BannerGroup per address in NewsData's cache. It also collects the banner ids of
 * type "2" addresses, saves them under imageBannerIds, and deletes stored PNGs whose ids have
 * dropped out since the previous run. onPostExecute then sets CpiConnect.enabled and refreshes the
 * banner whose id is CpiConnect.newsBannerId. State is shared through the NewsData and NewsStore
 * singletons.
 */
package com.rentevo.lib.news;

import android.os.AsyncTask;

import com.teldelia.connect.CpiConnect;
import com.rentevo.lib.banner.BannerManager;
import com.rentevo.lib.banner.BannerLayer;
import com.rentevo.lib.util.DeviceUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsBannerTask extends AsyncTask<JSONObject, Integer, Object> {

    @Override
    protected Object doInBackground(JSONObject... args) {

        NewsData newsData = NewsData.getInstance();
        // Only the first argument is read, so execute must be given at least one object;
        // NewsFetchTask passes the parsed news payload here.
        JSONObject data = args[0];
        try {
            // The current id list is rebuilt from scratch on each run, so it holds only ids found
            // in this payload.
            newsData.imageBannerIds = new JSONArray();
            JSONObject bannerAddressData = null;

            // This is read before the new list is saved below, so savedImageBannerIds holds the
            // previous run's ids; if nothing was saved, the field keeps whatever value it already
            // had.
            final String savedIds = NewsStore.getInstance().getString("imageBannerIds");
            if (savedIds != null) {
                newsData.savedImageBannerIds = new JSONArray(savedIds);
                DeviceUtil.log("|savedImageBannerIds \n" + newsData.savedImageBannerIds.toString(5));
            }

            newsData.cache = new HashMap<String, BannerGroup>();

            // org.json throws when the key is missing, which jumps straight to the catch and skips
            // both the image cleanup and the view updates.
            final JSONArray jAddressIds = data.getJSONArray("BANNER_ADDR_ID");
            if (jAddressIds != null) {
                final int addressCount = jAddressIds.length();
                newsData.addressIds = new String[addressCount];
                for (int k = 0; k < addressCount; k++) {
                    newsData.addressIds[k] = jAddressIds.getString(k);
                    // Each address id is also the key of that address's own object in the same
                    // payload; for example, BANNER_ADDR_ID ["101"] needs a sibling "101" object.
                    bannerAddressData = data.getJSONObject(newsData.addressIds[k]);
                    newsData.cache.put(newsData.addressIds[k], new BannerGroup(newsData.addressIds[k], bannerAddressData));

                    final Object type = bannerAddressData.get("BANNER_TYPE");
                    // get returns an Object, so only a JSON string "2" matches here; a numeric 2
                    // would come back as an Integer and not be equal.
                    if (type.equals("2")) {
                        final JSONArray banners = bannerAddressData.getJSONArray("BANNERS");
                        final int bannerCount = banners.length();
                        for (int i = 0; i < bannerCount; i++) {
                            JSONObject bannerItem = banners.getJSONObject(i);
                            newsData.imageBannerIds.put(bannerItem.getString("BANNER_ID"));
                        }
                    }
                }

                // Save current image banner ids
                NewsStore.getInstance().saveString("imageBannerIds", newsData.imageBannerIds.toString());
                // Images no longer listed by the server are removed from this device
                if (newsData.savedImageBannerIds != null) {
                    final int lenSavedIds = newsData.savedImageBannerIds.length();
                    final int lenCurrentIds = newsData.imageBannerIds.length();
                    // Each saved id is compared with every current id, and only unmatched ones
                    // lose their PNG: with saved [a, b] and current [b, c], only a's image is
                    // removed.
                    for (int i = 0; i < lenSavedIds; i++) {
                        final String _savedId = (String) newsData.savedImageBannerIds.get(i);
                        boolean found = false;
                        for (int j = 0; j < lenCurrentIds; j++) {
                            final String _currentId = (String) newsData.imageBannerIds.get(j);
                            DeviceUtil.log("+----------------------------------");
                            DeviceUtil.log("|Check BannerImage");
                            DeviceUtil.log("|_savedId : " + _savedId);
                            DeviceUtil.log("|_currentId : " + _currentId);
                            DeviceUtil.log("+----------------------------------");
                            if (_savedId.equals(_currentId)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            NewsStore.getInstance().removePng(_savedId);
                        }
                    }
                }

                for (int k = 0; k < addressCount; k++) {
                    DeviceUtil.log("+----------------------------------");
                    DeviceUtil.log("|Initialize Banner Address View with Banner Address Data ");
                    DeviceUtil.log("|addressIds[k] : " + newsData.addressIds[k]);
                    DeviceUtil.log("|bannerAddress.get(addressIds[k])  : "
                            + newsData.cache.get(newsData.addressIds[k]));
                    DeviceUtil.log("|bannerAddressIdNames[k]  : "
                            + newsData.addressIds[k]);
                    DeviceUtil.log("+----------------------------------");

                    // Address ids double as integer banner view ids, so each one must parse as an
                    // int.
                    final int bannerId = Integer.parseInt(newsData.addressIds[k]);

                    // An address with no banner registered in BannerLayer is skipped, and its
                    // group stays only in the cache.
                    BannerManager bannerManager = (BannerManager) BannerLayer.getInstance().findBanner(bannerId);
                    if (bannerManager != null) {
                        bannerManager.setBannerAddressData((BannerGroup) newsData.cache.get(newsData.addressIds[k]));
                    }
                }
            }
        } catch (JSONException e) {
            // On malformed data, the task logs and returns null, and anything already written to
            // NewsData before the failure stays there.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // This runs on the UI thread after doInBackground, even when that method ended in the
        // JSONException catch.
        CpiConnect.enabled = true;
        
        // Zero means no news banner id is set, so nothing is refreshed.
        if (CpiConnect.newsBannerId != 0) {
            BannerManager banner = (BannerManager) BannerLayer.getInstance().findBanner(CpiConnect.newsBannerId);
            if(banner != null) {
                banner.refresh();
            }
        }
        
        DeviceUtil.log("###############################");
        DeviceUtil.log("# GvNewsTask onPostExecute");
        DeviceUtil.log("###############################");
    }

}
