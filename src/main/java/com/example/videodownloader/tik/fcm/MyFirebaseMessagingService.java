/*
 * Turns incoming Firebase Cloud Messaging data payloads into local notifications.
 * onMessageReceived passes any non-empty data map to showNotification, which picks what a tap
 * opens from the "action" key. "URL" opens the message's "url" value, unless subaction
 * "VersionUpdate" sends it to AppUpdater with no notification. "CONFIG" shows nothing, and any
 * other value opens HomeActivity. Notification payloads are only logged.
 */
package com.example.videodownloader.tik.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.utils.AppUpdater;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.videodownloaderfortiktok.withoutwatermark.R;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void logTaskCompleted() {
        Log.d("MyFirebaseMsgService", "Short lived task is done.");
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("NEW_TOKEN", s);
    }


    /**
     * Any exception while reading the map, building the intent or posting is swallowed, so the
     * message simply produces no notification.
     */
    private void showNotification(Map<String, String> data) {
        try {
            String title = data.get("title");
            String body = data.get("body");
            String action = data.get("action");
            // A missing action or subaction becomes empty, so the checks below never meet null and
            // the message falls through to an intent for the home screen.
            if (action == null) {
                action = "";
            }
            String subaction = data.get("subaction");
            if (subaction == null) {
                subaction = "";
            }
            Intent intent;
            if (action.equals("URL")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("url")));
                // The view intent is built first but never used on this path, since the method
                // returns right after handing control to AppUpdater.
                if (subaction.equalsIgnoreCase("VersionUpdate")) {
                    AppUpdater.openVersionUpdate(getApplicationContext());
                    return;
                }
            } else if (action.equals("CONFIG")) {
                // Config messages show no notification
                return;
            } else {
                intent = new Intent(this, HomeActivity.class);
            }
            // If the target activity is already in the task, the activities above it are closed
            // instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the pending intent fire only once, so a second tap on the same
            // notification does nothing.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                                                                     .setSmallIcon(R.drawable.ic_stat_ic_notification)
                                                                     .setContentTitle(title)
                                                                     .setContentText(body)
                                                                     .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                                                                     .setAutoCancel(true)
                                                                     .setSound(defaultSoundUri)
                                                                     .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // A random id from 1 to 9999 means a new notification usually sits beside earlier ones
            // instead of replacing them, though two messages can draw the same id and overwrite
            // each other.
            notificationManager.notify(randomIntInRange(1, 9999), notificationBuilder.build());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // Only data messages reach showNotification; a message with an empty data map skips it and
        // the completion log.
        if (remoteMessage.getData().size() > 0) {
            showNotification(remoteMessage.getData());
            logTaskCompleted();
        }

        if (remoteMessage.getNotification() != null) {
            remoteMessage.getNotification().getTitle();
            remoteMessage.getNotification().getBody();
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Returns a value with both bounds included: for min 1 and max 9999, nextInt(9999) yields 0 to
     * 9998, and adding 1 gives 1 to 9999. If max is below min, the bound is zero or negative and
     * nextInt throws IllegalArgumentException.
     */
    public int randomIntInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

}
