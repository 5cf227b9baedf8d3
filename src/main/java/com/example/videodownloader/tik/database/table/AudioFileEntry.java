/*
 * Room stores each saved sound file as one row that holds its path.
 */
package com.example.videodownloader.tik.database.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved sound file.
 */
@Entity
public class AudioFileEntry {
    /**
     * Left at 0, Room assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String path;

    public void setPath(String path) {
        this.path = path;
    }
}
