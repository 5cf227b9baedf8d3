/*
 * Runs on a background thread started by DownloadCallback and stores a finished download in the
 * app database. For a video it writes a row with the file and thumbnail paths; for audio, a row
 * with the file path only. The callback's isVideo flag picks the table.
 */
package com.example.videodownloader.tik.utils;

import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.table.AudioFileEntry;
import com.example.videodownloader.tik.database.table.MyDataTypeVideo;

class SaveRecordTask  implements Runnable {
    final DownloadCallback callback;

    SaveRecordTask(final DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both paths come from the DownloadTask that set them before the download began.
        if (callback.isVideo){
            MyDataTypeVideo myDataTypeVideo = new MyDataTypeVideo();
            myDataTypeVideo.setPath(callback.task.filePath);
            myDataTypeVideo.setThumbPath(callback.task.thumbPath);
            AppDatabase.getInstance(callback.context).videoDao().insert(myDataTypeVideo);
        } else {

            AudioFileEntry audioFileEntry = new AudioFileEntry();
            audioFileEntry.setPath(callback.task.filePath);
            AppDatabase.getInstance(callback.context).audioDao().insert(audioFileEntry);
        }
    }
}
