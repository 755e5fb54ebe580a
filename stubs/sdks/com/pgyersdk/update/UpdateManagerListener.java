// Stand-in for Pgyer's UpdateManagerListener (not served): the update check's answer.
package com.pgyersdk.update;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {
    /** The last download started (the URL), or null. */
    public static String downloadedUrl;

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** Reads {"versionName": ..., "downloadURL": ...}. */
    public static AppBean getAppBeanFromString(String result) {
        AppBean bean = new AppBean();
        try {
            JSONObject json = new JSONObject(result);
            bean.versionName = json.optString("versionName");
            bean.downloadURL = json.optString("downloadURL");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return bean;
    }

    public static void startDownloadTask(Activity activity, String downloadURL) {
        downloadedUrl = downloadURL;
    }
}
