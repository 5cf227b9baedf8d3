/*
 * Sets up process-wide state when the app process starts. onCreate publishes the single instance
 * through a static field, builds the AppComponent, registers the default notification channel and
 * starts the MoPub SDK. attachBaseContext installs MultiDex before onCreate runs, so classes in
 * secondary dex files can load from then on. Other code reaches the app through getInstance() and
 * getComponent(), and both return null until onCreate has run.
 */
package com.example.videodownloader.tik.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.videodownloaderfortiktok.withoutwatermark.R;

public class BaseApp extends Application {
    /**
     * Assigned in onCreate, so it is null for any code that runs before that.
     */
    public static BaseApp instance;
    AppComponent component;

    public static BaseApp getInstance() {
        return instance;
    }

    /**
     * The listener does nothing on completion, so nothing waits for the SDK to finish
     * initializing.
     */
    private SdkInitializationListener createInitListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {

            }
        };
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install belongs here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    public AppComponent getComponent() {
        return component;
    }
    public void createNotificationChannel() {
        // Notification channels exist only from API 26 (O); on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // DownloadTask and NotificationHelper build with this same resource id, so their
            // notifications land on this channel.
            String id = getString(R.string.default_notification_channel_id);
            String name =getString(R.string.default_notification_channel_name);

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        component = new AppComponent(this);
        createNotificationChannel();
        // The builder takes its id from the string resource fbBanner_setting, and INFO-level SDK
        // logging is turned on.
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(getString(R.string.fbBanner_setting));
        builder.withLogLevel(MoPubLog.LogLevel.INFO);

        MoPub.initializeSdk(this, builder.build(), createInitListener());

    }

}
