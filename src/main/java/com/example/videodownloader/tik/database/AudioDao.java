/*
 * Room interface whose one operation inserts a saved-sound row and lets the table assign its id.
 */
package com.example.videodownloader.tik.database;

import androidx.room.Dao;
import androidx.room.Insert;

import com.example.videodownloader.tik.database.table.AudioFileEntry;

@Dao
public interface AudioDao {
    @Insert
    void insert(AudioFileEntry audio);
}
