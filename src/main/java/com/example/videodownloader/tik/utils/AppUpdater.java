package com.example.videodownloader.tik.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends the user to this app's own store page, where a new version can be installed.
 */
public class AppUpdater {

    public static void openVersionUpdate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Started from an application context, so it needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
