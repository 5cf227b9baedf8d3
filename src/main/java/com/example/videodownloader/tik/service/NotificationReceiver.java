/*
 * Handles the "Stop" broadcast from the clipboard service's notification and ignores any other
 * action. It switches the saved "Auto" setting off and stops the Clipboard service. If
 * HomeFragment currently holds a handler, it sends that handler message code 200. Errors while
 * sending are only printed.
 */
package com.example.videodownloader.tik.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.example.videodownloader.tik.fragment.HomeFragment;
import com.example.videodownloader.tik.utils.BaseApp;

public class NotificationReceiver extends BroadcastReceiver {

    String stopAction = "Stop";
    String autoSettingKey = "Auto";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (stopAction.equals(intent.getAction())) {
            BaseApp.getInstance().getComponent().putBoolean(autoSettingKey, false);
            context.stopService(new Intent(context, Clipboard.class));
            if (HomeFragment.handler != null) {
                try {
                    Message message = new Message();
                    message.what = 200;
                    HomeFragment.handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
