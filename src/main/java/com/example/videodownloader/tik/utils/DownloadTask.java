/*
 * Downloads one video with its thumbnail, or one audio file, and shows progress in a notification.
 * The constructor posts a "downloading" notification under id 100. doInBackground calls download,
 * which picks a timestamped name and folder, starts the thumbnail request for videos, and then
 * starts the main request. A progress listener rewrites notification 100, and a DownloadCallback
 * finishes the job. That callback and SaveRecordTask read filePath, thumbPath and
 * notificationManager directly from this object, so download must set those fields before it
 * attaches the callback.
 */
package com.example.videodownloader.tik.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.example.videodownloader.tik.activity.MyCreationActivity;
import com.videodownloaderfortiktok.withoutwatermark.R;

import java.io.File;

public class DownloadTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Package-private so DownloadCallback and SaveRecordTask can read the saved paths; download
     * fills them in.
     */
    String filePath, fileName,thumbPath,thumbName;
    Context context;
    private String url, thumbUrl;

    private NotificationCompat.Builder builder;
    private Notification notification = null;
    private boolean isVideo;
    /**
     * DownloadCallback also uses this manager, to cancel notification 100.
     */
    NotificationManager notificationManager;

    public DownloadTask(Context context, String url,String thumbUrl,boolean isVideo) {
        this.context = context;
        this.url = url;
        this.thumbUrl =thumbUrl;
        this.isVideo =isVideo;

        // The id must match the channel BaseApp creates, or the notification will not show on API
        // 26 and later.
        String channelId = context.getString(R.string.default_notification_channel_id);
         notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.back_tool);
        builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(largeIcon)
                .setContentTitle("downloading....")
                .setContentText("")
                .setSound(null)
                .setAutoCancel(true);

        // The condition is strictly above LOLLIPOP, so the accent colour is applied from API 22
        // on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        // This is posted at construction, so the notification appears even before execute() is
        // called.
        notificationManager.notify(100, builder.build());
    }

    /**
     * Posts id 101 so it survives the cancel of id 100. Tapping it opens MyCreationActivity.
     * NEW_TASK is required when context is not an Activity, and CLEAR_TOP clears activities that
     * sit above an existing instance of it.
     */
    public void showCompletedNotification(String title,String announce) {
        String channelId = context.getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        Intent intent = new Intent(context, MyCreationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(R.drawable.logo);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        // A full-screen intent with highPriority true lets the notification pop up as heads-up as
        // well as sit in the tray.
        notificationBuilder.setFullScreenIntent(pendingIntent,true);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(announce);
        notificationBuilder.setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(101, notificationBuilder.build());
    }
    @Override
    public Void doInBackground(Void... voids) {
      // This runs on the AsyncTask worker thread.
      download(context,url,thumbUrl,isVideo);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        Toast.makeText(context, "Downloading Start", Toast.LENGTH_SHORT).show();
    }

    public   void download(Context context,String downloadUrl, String thumbUrl,boolean isVideo) {
        // Both names start as the current time in milliseconds; for example, a time of 12345 gives
        // VIDEO_12345.mp4 and a thumbnail named /IMG_12345.jpg.
        this.fileName = System.currentTimeMillis()+"";
        this.thumbName = System.currentTimeMillis()+"";
        final File finalDownloadDirectory;
        File thumbDirectory = null;
        if(isVideo){

            // Videos go under Downloads/folderName/videofolderName, and the folder is created if
            // it is missing.
            finalDownloadDirectory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS + "/" +context.getResources().getString(R.string.folderName)+ "/" + context.getResources().getString(R.string.videofolderName) + "/");

            if (!finalDownloadDirectory.isDirectory()) {
                finalDownloadDirectory.mkdirs();
            }
            // The .thumb folder sits inside the video folder; the leading dot hides it from most
            // file listings.
            thumbDirectory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS + "/" +context.getResources().getString(R.string.folderName)+ "/" + context.getResources().getString(R.string.videofolderName) + "/.thumb");

            if (!thumbDirectory.isDirectory()) {
                thumbDirectory.mkdirs();
            }
            // the thumbnail shares the video's timestamp
            this.thumbName = fileName;
            this.fileName = "VIDEO_"+fileName+".mp4";
            this.thumbName = "/IMG_"+thumbName+".jpg";
            // new File(thumbDirectory, thumbName) resolves the leading slash in thumbName inside
            // thumbDirectory.
            this.thumbPath = String.valueOf(new File(thumbDirectory, thumbName));
        }
        else {
            // Audio goes under Downloads/app_name/Sound, a different root from the videos; no
            // thumbnail path is set.
            finalDownloadDirectory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS + "/" +context.getResources().getString(R.string.app_name) + "/Sound/");

            if (!finalDownloadDirectory.isDirectory()) {
                finalDownloadDirectory.mkdirs();
            }
            this.fileName= "MP3_"+fileName+".mp3";
        }
        // DownloadCallback records and scans the files at these paths.
        this.filePath = String.valueOf(new File(finalDownloadDirectory, fileName));


        if(isVideo){
            // thumbDirectory is non-null only in the video branch, so this call must stay inside
            // isVideo. The thumbnail's own handlers are empty; only thumbPath records the result.
            d.b.g_2.a(thumbUrl, thumbDirectory.getAbsolutePath(), thumbName).a().K(new d.b.c_2() {
                @Override
                public void a() {

                }

                @Override
                public void b(d.b.a error) {

                }
            });
        }


        final d.b.q.a task = d.b.g_2.a(downloadUrl, finalDownloadDirectory.getAbsolutePath(), fileName).a();

        task.F(new d.b.f_2() {
                    @Override
                    public void a() {
                    }
                });
        task.E(new d.b.e_2() {
                    @Override
                    public void a(d.b.i_2 progress) {

                        // Multiplying by 100 before dividing keeps integer division from
                        // truncating to 0: for example, 250 and 1000 give 25000 / 1000 = 25.
                        int percent = (int) (progress.i * 100 / progress.j);
                        Log.e("per-->>",percent+"____");
                        // A determinate bar out of 100. Re-notifying under the same id 100 updates
                        // the notification in place instead of stacking new ones.
                        builder.setProgress(100, percent, false);
                        builder .setContentTitle("Downloading...." + percent + " %");
                        notification = builder.build();
                        notificationManager.notify(100, notification);

                        Log.e("persantage-->>",progress.i+"____");
                    }
                });
        task.D(new d.b.d_2() {
                    @Override
                    public void onPause() {

                    }
                });
        task.C(new d.b.b() {
                });

        // Passing this task lets the callback read the paths and post the completion notification.
        task.K(new DownloadCallback(this, context, isVideo));

    }






}
