package com.britetro.panoramauser.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.britetro.panoramauser.model.Category;
import com.britetro.panoramauser.model.Channel;
import com.britetro.panoramauser.model.ChannelSetting;
import com.britetro.panoramauser.model.Movie;
import com.britetro.panoramauser.model.MovieCategory;
import com.britetro.panoramauser.model.Series;
import com.britetro.panoramauser.model.SeriesCategory;

/**
 * The lists loaded from the panel and the saved channel settings. Main-thread queries are allowed:
 * the settings screen clears the tables on the main thread.
 */
@Database(entities = {Channel.class, Category.class, ChannelSetting.class, Movie.class, MovieCategory.class,
        Series.class, SeriesCategory.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase INSTANCE;

    public abstract AppDao appDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "panoramauser.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }
}
