/*
 * Moves files from an older storage layout into the current one each time the service is started.
 * The work runs on a new thread. First, old "Videos" and "Sound" subfolders are renamed to the
 * configured folder names, but only where the new name is not already taken. Then everything under
 * the app folder at the storage root is copied into the app folder under Downloads. Each source
 * file is deleted after copying and the copy is announced to the media scanner. Every step has its
 * own try block, so one failure does not skip the later steps, and the service stops itself at the
 * end.
 */
package com.example.videodownloader.tik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.videodownloaderfortiktok.withoutwatermark.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MoveFoldersService extends Service {

    /**
     * The file is announced twice, through MediaScannerConnection and through the scan-file
     * broadcast, so it is picked up for indexing. Errors from either are ignored.
     */
    private void scanAndNotifyMedia(Context context, File insertFile) {
        try {
            MediaScannerConnection.scanFile(
                context,
                new String[]{
                    insertFile.getPath()
                },
                null,
                new MediaScannerConnection.OnScanCompletedListener() {


                    @Override
                    public void onScanCompleted(String str, Uri uri) {
                    }
                }
            );
            if (insertFile != null) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(insertFile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            }
        } catch (Exception ignored) {
        }
    }

    public void moveLegacyFolders() {
        try {
            File from_v = Environment.getExternalStoragePublicDirectory(getString(R.string.folderName) + File.separator + "Videos");
            File to_v = Environment.getExternalStoragePublicDirectory(getString(R.string.folderName) + File.separator + getString(R.string.videofolderName));
            // Renaming happens only when the destination does not exist, so an existing folder is
            // never replaced. A failed rename returns false and is ignored.
            if (!to_v.exists()) from_v.renameTo(to_v);
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            File from_r = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + getString(
                R.string.folderName) + File.separator + "Videos");
            File to_r = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + getString(
                R.string.folderName) + File.separator + getString(R.string.videofolderName));
            if (!to_r.exists()) from_r.renameTo(to_r);
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            File from_s = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + getString(
                R.string.folderName) + File.separator + "Sound");
            File to_s = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + getString(
                R.string.folderName) + File.separator + getString(R.string.soundfolderName));
            if (!to_s.exists()) from_s.renameTo(to_s);
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            // The source is the app folder at the storage root, and the target is the folder of
            // the same name inside Downloads.
            File from_m = Environment.getExternalStoragePublicDirectory(getString(R.string.folderName));
            File to_m = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + getString(R.string.folderName));
            moveFolderContents(from_m, to_m);
        } catch (Exception ignored) {
        }
        // Runs on the background thread only after all four steps, so the service ends once the
        // move is done or has failed.
        stopSelf();
    }

    /**
     * Recursively copies a file tree into the destination and deletes each source file after
     * copying it. Source directories are left in place. A directory's target is created before its
     * children are visited, so a single-level mkdir is enough. An existing destination file is
     * overwritten. An IOException while copying stops the remaining siblings and propagates to the
     * caller.
     */
    public void moveFolderContents(File from, File to) throws IOException {
        if (!from.exists()) {
            return;
        }

        if (from.isDirectory()) {
            if (!to.exists()) {
                to.mkdir();
            }

            String[] children = from.list();
            for (int i = 0; i < children.length; i++) {
                moveFolderContents(new File(from, children[i]), new File(to, children[i]));
            }
        } else {
            try (InputStream in = new FileInputStream(from);
                 OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // bytes actually read.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
            // The copy keeps the source's modification time, so date-based ordering survives the
            // move.
            to.setLastModified(from.lastModified());
            // The source file is deleted only after its copy has been written and closed without
            // error.
            from.delete();
            scanAndNotifyMedia(getApplication(), to);
        }
    }


    /**
     * onStartCommand runs on the main thread, so the file I/O is moved onto a separate thread.
     * Every start command launches another thread.
     */
    public void startMoveInBackground() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                moveLegacyFolders();
            }
        };
        thread.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startMoveInBackground();
        } catch (Exception ignored) {
        }
        // START_STICKY lets the system restart the service after a kill, which triggers another
        // migration pass.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
