package com.example.videodownloader.tik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences, and what follows a finished download.
 */
public class AppComponent {
    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_ADS_ENABLED = "ads_enabled";
    private static final String KEY_LAST_URL = "last_url";
    private static final String KEY_DOWNLOAD_COUNT = "download_count";
    /** The finished download after which the app asks for a rating, once. */
    private static final int RATE_AFTER_DOWNLOADS = 3;

    private final Context context;
    private final SharedPreferences preferences;

    public AppComponent(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAdEnabled() {
        return preferences.getBoolean(KEY_ADS_ENABLED, true);
    }

    /** The link of the last finished download; empty before any. */
    public String getLastUrl() {
        return preferences.getString(KEY_LAST_URL, "");
    }

    public void setLastUrl(String url) {
        preferences.edit().putString(KEY_LAST_URL, url).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /** Counts finished downloads; the third posts the rate notification. */
    public void onDownloadCompleted() {
        int count = preferences.getInt(KEY_DOWNLOAD_COUNT, 0) + 1;
        preferences.edit().putInt(KEY_DOWNLOAD_COUNT, count).apply();
        if (count == RATE_AFTER_DOWNLOADS) {
            new NotificationHelper(context).showRateNotification("Enjoying the app? Tap to rate it.");
        }
    }
}
