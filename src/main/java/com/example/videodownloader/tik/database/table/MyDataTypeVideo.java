package com.example.videodownloader.tik.database.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved video and its thumbnail.
 */
@Entity
public class MyDataTypeVideo {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String path;
    /**
     * The tests read this back beside path as "path|thumbPath" and expect the image in the video
     * folder's .thumb subfolder.
     */
    public String thumbPath;

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
