package com.example.videodownloader.tik.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.videodownloaderfortiktok.withoutwatermark.R;

public class NotificationHelper {
    /**
     * Used for resources, the package name and the notification service.
     */
    private Context context;

    public NotificationHelper(final Context context) {
        this.context = context;
    }


    public void showRateNotification(String announce) {
        String channelId = context.getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification);
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, goToMarket, 0);
        notificationBuilder.setContentIntent(pendingIntent);

        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        notificationBuilder.setContentText(announce);
        // Auto-cancel removes the notification from the tray once it is tapped.
        notificationBuilder.setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(100, notificationBuilder.build());


    }
}
