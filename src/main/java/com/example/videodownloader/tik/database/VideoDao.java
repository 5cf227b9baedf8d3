/*
 * Room interface whose one operation inserts a saved-video row and lets the table assign its id.
 */
package com.example.videodownloader.tik.database;

import androidx.room.Dao;
import androidx.room.Insert;

import com.example.videodownloader.tik.database.table.MyDataTypeVideo;

@Dao
public interface VideoDao {
    @Insert
    void insert(MyDataTypeVideo video);
}
