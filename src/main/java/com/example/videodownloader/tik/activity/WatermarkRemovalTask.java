/*
 * Background job that runs the prepared FFmpeg command to its end, then posts a
 * WatermarkRemovalCallback carrying the return code to the UI thread.
 */
package com.example.videodownloader.tik.activity;

import android.app.ProgressDialog;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

class WatermarkRemovalTask implements Runnable{

    final PasteAndDownloadActivity activity;
    final File source;

    final int cropHeight;
    final File output;
    final String command;
    final ProgressDialog dialog;

    WatermarkRemovalTask( PasteAndDownloadActivity activity, File source, int cropHeight, File output, String command, ProgressDialog dialog ){

        this.activity = activity;
        this.source = source;
        this.cropHeight = cropHeight;
        this.output = output;
        this.command = command;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // execute blocks until FFmpeg exits, so this has to stay off the main thread, as
        // AsyncTask.execute ensures.
        long resultCode = FFmpeg.execute(this.command);

        activity.runOnUiThread( new WatermarkRemovalCallback( this, resultCode ) );
    }
}
