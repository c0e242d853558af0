/*
 * Talks to the news server in two steps and decides on the UI thread what to do with each reply.
 * doInBackground builds a form-style request body from NewsStore fields for the NEWS_CONNECT or
 * NEWS_DATA_REQUEST command and posts it through postRequest. For a connect reply, onPostExecute
 * does one of three things: a nonzero IS_UPDATE opens GvInterstitialActivity, an unchanged
 * LAST_UPDATE replays the saved payload into NewsBannerTask, and any other case starts a new task
 * for NEWS_DATA_REQUEST. A reply without IS_UPDATE is treated as banner data, saved and passed to
 * NewsBannerTask. NewsStore's shared requestBuffer and saved strings carry the state between these
 * chained tasks.
 */
package com.rentevo.lib.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.prefs.PrefStore;
import com.rentevo.lib.util.DeviceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewsFetchTask extends AsyncTask<String, Integer, String> {

    /**
     * Sends _params as a UTF-8 POST body and returns the full response, its lines joined with
     * newlines and trimmed. It returns null on any exception, including HTTP error statuses, for
     * which getInputStream throws.
     */
    private static String postRequest(final String _url, String _params) {

        HttpURLConnection urlConnection = null;
        BufferedInputStream inputStream = null;
        String result = null;

        try {
            URL url = new URL(_url);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Connecting and each read are limited to 30 seconds; a timeout surfaces as an
            // exception and therefore as a null result.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setRequestMethod("POST");

            OutputStream bodyOutputs = new BufferedOutputStream(urlConnection.getOutputStream());
            bodyOutputs.write(_params.getBytes("UTF-8"));
            bodyOutputs.flush();

            DeviceUtil.log("+-------------------------------");
            DeviceUtil.log("|GvNewsNet: _params : " + _params);
            DeviceUtil.log("+-------------------------------");

            // The request body must be closed before getResponseCode reads the reply; the status
            // is only logged here.
            bodyOutputs.close();
            int responseCode = urlConnection.getResponseCode();

            DeviceUtil.log("+-------------------------------");
            DeviceUtil.log("|GvNewsNet:HttpURLConnection : " + responseCode);
            DeviceUtil.log("+-------------------------------");

            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 8192);
            final StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString().trim();
            reader.close();
            inputStream.close();

        } catch (Exception e) {
            // writer the exception log
            DeviceUtil.log("+-------------------------------");
            DeviceUtil.log("|GvNewsNet:excutePost Exception\t " + e.toString());
            DeviceUtil.log("+-------------------------------");
            e.printStackTrace();
            // Returning from here still runs the finally block, so the stream and the connection
            // are released on failure as well.
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] selects the request; any other command returns null, which onPostExecute
        // handles the same way as a failed network call.
        if (params[0].equals("NEWS_CONNECT")) {

            DeviceUtil.log("+-------------------------------");
            DeviceUtil.log("|GvNewsNet: Connect ");
            DeviceUtil.log("+-------------------------------");

            NewsStore newsStore = NewsStore.getInstance();

            // Both commands share this buffer on the NewsStore singleton and clear it first, so no
            // fields from an earlier request remain.
            if (newsStore.requestBuffer == null) {
                newsStore.requestBuffer = new StringBuffer();
            }

            int len = newsStore.requestBuffer.length();
            newsStore.requestBuffer.delete(0, len);
            // Values are appended as they are, giving a body of key=value pairs joined by &, such
            // as APP_ID=a&APP_VER=b.
            newsStore.requestBuffer.append("APP_ID=").append(newsStore.appId);
            newsStore.requestBuffer.append("&APP_VER=").append(newsStore.appVersion);
            newsStore.requestBuffer.append("&UUID=").append(newsStore.uuid);
            newsStore.requestBuffer.append("&MCC=").append(newsStore.mcc);
            newsStore.requestBuffer.append("&MNC=").append(newsStore.mnc);
            newsStore.requestBuffer.append("&PLATFORM_TYPE=").append(newsStore.platformType);
            newsStore.requestBuffer.append("&PHONE_MODEL=").append(newsStore.phoneModel);
            newsStore.requestBuffer.append("&LANGUAGE=").append(newsStore.language);
            // Only the connect request carries the impression log and TYPE=1.
            newsStore.requestBuffer.append("&IMPRESSION=").append(newsStore.impressionLog);
            newsStore.requestBuffer.append("&P_NUMBER=").append(newsStore.phoneNumber);
            newsStore.requestBuffer.append("&UDID=").append(newsStore.udid);
            newsStore.requestBuffer.append("&TYPE=1");
            newsStore.requestBuffer.append("&DEVICE_TYPE=1");
            newsStore.requestBuffer.append("&RESOLUTION=").append(newsStore.resolution);

            String result = postRequest("https://news.example/connect.html", newsStore.requestBuffer.toString());

            // The stored totalImpressions entry is removed only after a reply has arrived, so a
            // failed post keeps it for the next attempt.
            if (result != null) {
                SharedPreferences.Editor preferences = PrefStore.getInstance().getEditor(newsStore.context, "GvNews");
                preferences.remove("totalImpressions");
                preferences.commit();
            }

            return result;
        } else if (params[0].equals("NEWS_DATA_REQUEST")) {

            DeviceUtil.log("+-------------------------------");
            DeviceUtil.log("|GvNewsNet: Request Data ");
            DeviceUtil.log("+-------------------------------");

            NewsStore newsStore = NewsStore.getInstance();
            if (newsStore.requestBuffer == null) {
                newsStore.requestBuffer = new StringBuffer();
            }

            int len = newsStore.requestBuffer.length();
            newsStore.requestBuffer.delete(0, len);
            newsStore.requestBuffer.append("APP_ID=").append(newsStore.appId);
            newsStore.requestBuffer.append("&APP_VER=").append(newsStore.appVersion);
            newsStore.requestBuffer.append("&UUID=").append(newsStore.uuid);
            newsStore.requestBuffer.append("&MCC=").append(newsStore.mcc);
            newsStore.requestBuffer.append("&MNC=").append(newsStore.mnc);
            newsStore.requestBuffer.append("&PLATFORM_TYPE=").append(newsStore.platformType);
            newsStore.requestBuffer.append("&PHONE_MODEL=").append(newsStore.phoneModel);
            newsStore.requestBuffer.append("&LANGUAGE=").append(newsStore.language);
            newsStore.requestBuffer.append("&RESOLUTION=").append(newsStore.resolution);
            newsStore.requestBuffer.append("&P_NUMBER=").append(newsStore.phoneNumber);
            newsStore.requestBuffer.append("&UDID=").append(newsStore.udid);
            newsStore.requestBuffer.append("&DEVICE_TYPE=1");

            // The data request leaves out IMPRESSION and TYPE and posts to a different page; its
            // reply is the banner payload itself, handled by the final branch of onPostExecute.
            return postRequest("https://news.example/index.html", newsStore.requestBuffer.toString());
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        DeviceUtil.log("+-------------------------------");
        DeviceUtil.log("|GvNewsNet:onPostExecute result: " + result);
        DeviceUtil.log("+-------------------------------");

        NewsStore newsStore = NewsStore.getInstance();

        try {

            String savedData = null;
            JSONObject data = null;
            // Without a network result, fall back to the saved news data
            if (result == null) {
                // With no network reply, the last saved payload is reused; if none exists, a
                // placeholder object keeps the parse below from throwing.
                savedData = newsStore.getString("GvNewsData");
                if (savedData != null) {
                    DeviceUtil
                            .log("+-------------------------------");
                    DeviceUtil
                            .log("|GvNewsDataManager: setNewsData: Net Data is null so load saved JSON Data");
                    DeviceUtil
                            .log("+-------------------------------");
                } else {
                    savedData = "{empty:empty}";
                }
            }
            if (savedData == null) {
                savedData = result;
            }
            // A literal "empty" reply becomes the same placeholder; having no IS_UPDATE, it takes
            // the final branch, is saved as GvNewsData and is handed to NewsBannerTask.
            if (savedData.equals("empty")) {
                savedData = "{empty:empty}";
            }

            data = new JSONObject(savedData);
            // IS_UPDATE marks a connect reply; without it, the object is banner data, either from
            // a data request or from the saved fallback.
            if (data.has("IS_UPDATE")) {
                DeviceUtil.log("+-------------------------------");
                DeviceUtil.log("|GvNewsDataManager: onPostExecute: " + data.toString(5));
                DeviceUtil.log("+-------------------------------");

                String lastLanguage = newsStore.getString("LastLanguage");
                String appVersionForNews = newsStore.getString("appVersionForNews");
                final String appVersion = GameConfig.getAppVersion();
                if (appVersionForNews == null) {
                    // A missing stored version becomes "0.0.0", so on first run it differs from
                    // any real app version and forces the reset below.
                    appVersionForNews = "0.0.0";
                }

                // A language change, first run or app upgrade sets the saved last update to "0",
                // so the comparison below fails unless the server's LAST_UPDATE is itself "0".
                if (lastLanguage == null || !lastLanguage.equals(newsStore.language) || !appVersion.equals(appVersionForNews)) {
                    DeviceUtil.log("+-------------------------------");
                    DeviceUtil.log("|GvNewsDataManager: reset GV_NEWS_LAST_UPDATE: ");
                    DeviceUtil.log("+-------------------------------");
                    newsStore.saveString("GvNewsLastUpdate", "0");
                }

                if (!data.getString("IS_UPDATE").equals("0")) {
                    DeviceUtil.log("+-------------------------------");
                    DeviceUtil.log("| !!! Need Application Update !!!");
                    DeviceUtil.log("+-------------------------------");
                    // The close flag is set even when GvActivity.myActivity is null and no update
                    // screen can be opened.
                    GvActivity.isForceToClose = true;
                    Intent intent = new Intent(newsStore.context, GvInterstitialActivity.class);
                    intent.putExtra("IS_UPDATE", data.getString("IS_UPDATE"));
                    intent.putExtra("NAME", data.getString("NAME"));
                    intent.putExtra("DESCRIPTION", data.getString("DESCRIPTION"));
                    intent.putExtra("TARGET_URL", data.getString("TARGET_URL"));

                    if (GvActivity.myActivity != null) {
                        GvActivity.myActivity.startActivityForResult(intent, 22229);
                    }
                } else {                    
                    String lastUpdate = newsStore.getString("GvNewsLastUpdate");
                    // The server's timestamp is held in NewsStore here and only persisted by the
                    // final branch, together with the payload that the data request returns.
                    newsStore.newsLastUpdate = data.getString("LAST_UPDATE");
                    // Matching timestamps mean the saved payload is current, so it is replayed
                    // into NewsBannerTask without another request; if nothing was saved, no banner
                    // setup happens.
                    if (lastUpdate != null && lastUpdate.equals(newsStore.newsLastUpdate)) {
                        savedData = newsStore.getString("GvNewsData");
                        if (savedData != null) {
                            data = new JSONObject(savedData);
                            DeviceUtil
                                    .log("+-------------------------------");
                            DeviceUtil
                                    .log("|GvNewsDataManager: onPostExecute: Saved Data Loaded"
                                            + data.toString(5));
                            DeviceUtil
                                    .log("+-------------------------------");

                            final NewsBannerTask bannerTask = new NewsBannerTask();
                            bannerTask.execute(new JSONObject[] {
                                data
                            });
                        }
                    } else {
                        // The language is recorded before fetching; the new task's reply then
                        // comes back through this method and lands in the final branch.
                        newsStore.saveString("LastLanguage", newsStore.language);
                        final NewsFetchTask task = new NewsFetchTask();
                        task.execute(new String[] {
                            "NEWS_DATA_REQUEST"
                        });
                    }
                }
            } else {
                // The payload is stored with the LAST_UPDATE and app version it belongs to, so the
                // next connect can decide whether to reuse it.
                newsStore.saveString("GvNewsData", data.toString());
                newsStore.saveString("GvNewsLastUpdate", newsStore.newsLastUpdate);
                newsStore.saveString("appVersionForNews", GameConfig.getAppVersion());
                DeviceUtil.log("+-------------------------------");
                DeviceUtil.log("|GvNewsDataManager: onPostExecute: New Data Saved"
                        + data.toString(5));
                DeviceUtil.log("+-------------------------------");
                final NewsBannerTask bannerTask = new NewsBannerTask();
                bannerTask.execute(new JSONObject[] {
                    data
                });
            }
        } catch (JSONException e) {
            // Malformed JSON, or a connect reply missing LAST_UPDATE, NAME, DESCRIPTION or
            // TARGET_URL where they are read, ends here with only a stack trace.
            e.printStackTrace();
        }
    }
}
