/*
 * Lists the plain files saved in the app's video and sound folders under the public Downloads
 * directory, newest first, by name. onCreate collects the files of both folders into one list
 * through addFiles, sorts the list by last-modified time, maps it to file names and shows them in
 * a one-line-per-item ListView. The list is built once per creation, so files saved later show
 * only when the screen is created again.
 */
package com.example.videodownloader.tik.activity;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.videodownloaderfortiktok.withoutwatermark.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The saved downloads: the files of the video and sound folders, newest first.
 */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        List<File> files = new ArrayList<>();
        addFiles(files, getString(R.string.videofolderName));
        addFiles(files, getString(R.string.soundfolderName));
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a puts the larger timestamp first; files modified at 200 and
                // 100 list as 200, then 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView listView = findViewById(R.id.listCreations);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * Adds only the direct children of Downloads/<folderName>/<given folder> that are files, so
     * subfolders such as Video/.thumb are skipped; listFiles returns null for a folder that is
     * missing or unreadable, and then nothing is added.
     */
    private void addFiles(List<File> files, String folderName) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getString(R.string.folderName) + "/" + folderName);
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
    }
}
