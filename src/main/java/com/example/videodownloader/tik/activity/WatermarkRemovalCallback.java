/*
 * Runs on the main thread after FFmpeg finishes; it closes the task's progress dialog and passes
 * the cropped file to onFileDownloaded when the return code is zero.
 */
package com.example.videodownloader.tik.activity;

import android.util.Log;
import android.widget.Toast;

class WatermarkRemovalCallback implements Runnable {

    final WatermarkRemovalTask task;
    final long returnCode;
    WatermarkRemovalCallback( WatermarkRemovalTask task, long returnCode ) {
        this.task = task;
        this.returnCode = returnCode;
    }

    @Override
    public void run() {
        task.dialog.dismiss();
        // Code 255 and every other nonzero code show the same toast and leave the file
        // unregistered.
        if (this.returnCode == 0L) {
            Log.i( "mobile-ffmpeg", "command execution SUCCESS" );
            this.task.activity.onFileDownloaded(this.task.output);
        } else if (this.returnCode == 255L) {
            Toast.makeText(task.activity, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(task.activity, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
        }
    }
}
