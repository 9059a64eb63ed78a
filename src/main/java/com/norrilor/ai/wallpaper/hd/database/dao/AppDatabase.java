/*
 * Declares the Room database that holds favorite wallpapers and rewarded entries at schema version
 * 3. getDb hands out a single static instance, building it lazily on the first call, and DAO
 * access goes through get().
 */
package com.norrilor.ai.wallpaper.hd.database.dao;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.norrilor.ai.wallpaper.hd.model.Rewarded;
import com.norrilor.ai.wallpaper.hd.model.Wallpaper;

@Database(entities = {Wallpaper.class, Rewarded.class}, version = 3, exportSchema = true)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    public abstract DAO get();

    public static void destroyInstance() {
        INSTANCE = null;
    }

    // Synchronized so that two threads calling at once cannot each build a separate instance.
    // destroyInstance only clears the reference, so the next call builds a new one.
    public static synchronized AppDatabase getDb(Context context) {
        if (INSTANCE == null) {
            RoomDatabase.Builder builder = Room.databaseBuilder(context, AppDatabase.class, "material_wallpaper.database");
            // migration flags of the builder
            builder.fallbackToDestructiveMigration();
            INSTANCE = (AppDatabase) builder.build();
        }
        return INSTANCE;
    }

}
