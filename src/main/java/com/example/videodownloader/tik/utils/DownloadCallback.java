/*
 * Handles the end of a download started by DownloadTask.download. On success, a() saves a database
 * row on a separate thread, asks the media scanner to index the file and replaces the progress
 * notification with a completion notification. On error, b() shows the error text in a toast.
 */
package com.example.videodownloader.tik.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

class DownloadCallback  implements d.b.c_2 {
    final DownloadTask task;
    final Context context;
    /**
     * Tells SaveRecordTask whether to write a video row or an audio row.
     */
    final boolean isVideo;

    DownloadCallback(final DownloadTask task, final Context context, final boolean isVideo) {
        this.task = task;
        this.context = context;
        this.isVideo = isVideo;
    }

    @Override
    public void a() {
        // The insert runs on its own thread so it does not block the thread that called a().
        new Thread(new SaveRecordTask(DownloadCallback.this)).start();
        // task.filePath was set in DownloadTask.download before this callback was attached.
        File file = new File(task.filePath);
        MediaScannerConnection.scanFile(context,
                new String[]{file.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
        // This broadcast comes on top of the scanFile call above, so the file is indexed both
        // ways.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
        Toast.makeText(context, "Download Completed", Toast.LENGTH_SHORT).show();
        // Id 100 is DownloadTask's progress notification; the completion notice uses id 101, so
        // the two never collide.
        task.notificationManager.cancel(100);
        task.showCompletedNotification("Download Completed","Click to open");
    }

    @Override
    public void b(d.b.a error) {
        Toast.makeText(context, error.a(), Toast.LENGTH_SHORT).show();
    }
}
