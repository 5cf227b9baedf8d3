/*
 * Builds the Room database downloads.db, with one table for saved videos and one for saved sounds,
 * and hands out one lazily built instance whose two DAOs only insert.
 */
package com.example.videodownloader.tik.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.example.videodownloader.tik.database.table.AudioFileEntry;
import com.example.videodownloader.tik.database.table.MyDataTypeVideo;

/**
 * Records of the files that the clipboard service saved.
 */
@Database(entities = {MyDataTypeVideo.class, AudioFileEntry.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // Built on the first getInstance call and kept for the process; the tests close it and set it
    // back to null by reflection between runs.
    private static AppDatabase instance;

    public abstract VideoDao videoDao();

    public abstract AudioDao audioDao();

    /** One database per process. */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps this long-lived instance from holding on to whichever
            // activity or service asked first.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "downloads.db").build();
        }
        return instance;
    }
}
