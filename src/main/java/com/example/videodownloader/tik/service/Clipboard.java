/*
 * Foreground service that watches the system clipboard and starts a video request for copied
 * links. onCreate posts a persistent notification with a Stop button, then registers a listener.
 * On each clipboard change the listener takes the first URL UrlExtractor finds in the first clip
 * item, or else the whole text. If that begins with "http", it is passed to VideoDownloader. On
 * Android O and later the Stop button reaches NotificationReceiver. onStartCommand also accepts a
 * "Stop" action.
 */
package com.example.videodownloader.tik.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.utils.UrlExtractor;
import com.example.videodownloader.tik.utils.VideoDownloader;
import com.videodownloaderfortiktok.withoutwatermark.R;

import java.util.ArrayList;

public class Clipboard extends Service {

    public ClipboardManager clipboardManager;
    private Context context;

    /**
     * On Android O and later this only drops foreground status and removes the notification, while
     * the service and its clipboard listener keep running. Only older versions actually stop the
     * service.
     */
    private void stopForegroundService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        } else {
            stopSelf();
        }
        Log.d("Clipboard", "stop: ");
    }

    class PrimaryClipListener implements ClipboardManager.OnPrimaryClipChangedListener {
        PrimaryClipListener() {
        }

        @Override
        public void onPrimaryClipChanged() {
            try {
                ClipData clipData = Clipboard.this.clipboardManager.getPrimaryClip();
                // Clipboards that are empty or hold no text in their first item are ignored.
                if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() != null) {
                    String url = clipData.getItemAt(0).getText().toString();
                    ArrayList<String> extractUrls = UrlExtractor.extractUrls(url);
                    if (extractUrls.size() > 0) {
                        url = extractUrls.get(0);
                    }
                    // The "http" prefix also matches "https" links. Text with no extracted URL
                    // that does not start this way is dropped.
                    if (url.startsWith("http")) {
                        // context is assigned in onCreate before the listener is registered, so it
                        // is set whenever this runs.
                        new VideoDownloader(context).requestVideo(url);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The same instance is registered in onCreate and removed in onDestroy, which unregistering
     * needs.
     */
    ClipboardManager.OnPrimaryClipChangedListener clipListener = new PrimaryClipListener();

    public void showForegroundNotification(String contentTitle, String contentText) {
        String channelId = getString(R.string.default_notification_channel_id);
        getString(R.string.default_notification_channel_name);

        Intent mIntent = new Intent(this, HomeActivity.class);
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent stopIntent = new Intent(this, Service.class);
        stopIntent.setAction("Stop");
        PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder;
        PendingIntent stopPendingIntent;
        // Android O and later get an explicit broadcast aimed at NotificationReceiver. Older
        // versions send an implicit broadcast that carries only the "Stop" action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, NotificationReceiver.class);
            notificationIntent.setAction("Stop");
            stopPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent notificationIntent = new Intent();
            notificationIntent.setAction("Stop");
            stopPendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mBuilder =
            new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(mPendingIntent)
                .addAction(android.R.drawable.ic_media_pause, "Stop", stopPendingIntent);

        // The fixed id 11 means calling this again updates the same notification instead of adding
        // another.
        startForeground(11, mBuilder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The service goes to the foreground before it does any other setup.
        showForegroundNotification("TikTok Downloader - On", "Copy Link to Instant Download");

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps clipboard changes from reaching a destroyed service.
        if (clipListener != null)
            clipboardManager.removePrimaryClipChangedListener(clipListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("Stop".equals(action)) {
                stopForegroundService();
            }
        }
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate again and re-posts the notification and listener.
        return START_STICKY;
    }
}
