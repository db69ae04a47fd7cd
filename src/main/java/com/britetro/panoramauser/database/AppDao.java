/*
 * Room access to the lists loaded from the panel and to the saved per-channel and per-category
 * settings. Methods returning LiveData run off the main thread and emit again whenever their
 * tables change. The single-row lookups and getSettings run blocking on the calling thread. Writes
 * go through insertLists and insertSettings after DataLoader clears the tables, and through the
 * two update methods.
 */
package com.britetro.panoramauser.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.britetro.panoramauser.model.Category;
import com.britetro.panoramauser.model.Channel;
import com.britetro.panoramauser.model.ChannelSetting;
import com.britetro.panoramauser.model.Movie;
import com.britetro.panoramauser.model.MovieCategory;
import com.britetro.panoramauser.model.Series;
import com.britetro.panoramauser.model.SeriesCategory;

import java.util.List;

@Dao
public interface AppDao {
    /**
     * `order` is backquoted because ORDER is an SQL keyword; channels come out in their stored
     * order.
     */
    @Query("SELECT * FROM Channel ORDER BY `order`")
    LiveData<List<Channel>> getChannels();

    @Query("SELECT * FROM Channel WHERE categoryId = :categoryId ORDER BY `order`")
    LiveData<List<Channel>> getChannels(String categoryId);

    /**
     * Substring match: names containing the text anywhere are returned. SQLite's LIKE ignores
     * ASCII case, an empty query matches every named channel, and a % or _ in the query acts as a
     * wildcard.
     */
    @Query("SELECT * FROM Channel WHERE name LIKE '%' || :query || '%' ORDER BY `order`")
    LiveData<List<Channel>> searchChannels(String query);

    /**
     * Matches rows by primary key; a channel that is not in the table changes nothing.
     */
    @Update
    void updateChannel(Channel channel);

    @Query("SELECT * FROM Category ORDER BY `order`")
    LiveData<List<Category>> getCategories();

    /**
     * Saves all given categories in one call, e.g. after a reorder has changed their order fields.
     */
    @Update
    void updateCategories(List<Category> categories);

    /**
     * Runs on the calling thread; DataLoader reads it on its worker before clearing the tables.
     */
    @Query("SELECT * FROM ChannelSetting")
    List<ChannelSetting> getSettings();

    /**
     * REPLACE overwrites a setting whose primary key already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSettings(List<ChannelSetting> settings);

    @Query("SELECT * FROM MovieCategory")
    LiveData<List<MovieCategory>> getMovieCategories();

    /**
     * Movie queries have no ORDER BY, so rows come back in whatever order SQLite returns them.
     */
    @Query("SELECT * FROM Movie WHERE categoryId = :categoryId")
    LiveData<List<Movie>> getMovies(String categoryId);

    @Query("SELECT * FROM Movie WHERE name LIKE '%' || :query || '%'")
    LiveData<List<Movie>> searchMovies(String query);

    /**
     * Returns null when no movie has this id.
     */
    @Query("SELECT * FROM Movie WHERE id = :id")
    Movie getMovie(String id);

    /**
     * SeriesCategory rows are read from the table named Category2.
     */
    @Query("SELECT * FROM Category2")
    LiveData<List<SeriesCategory>> getSeriesCategories();

    @Query("SELECT * FROM Series")
    LiveData<List<Series>> getSeries();

    @Query("SELECT * FROM Series WHERE categoryId = :categoryId")
    LiveData<List<Series>> getSeries(String categoryId);

    @Query("SELECT * FROM Series WHERE name LIKE '%' || :query || '%'")
    LiveData<List<Series>> searchSeries(String query);

    /**
     * Returns null when no series has this id.
     */
    @Query("SELECT * FROM Series WHERE id = :id")
    Series getSeriesItem(String id);

    /**
     * One generated method inserts all six lists inside a single transaction and replaces rows
     * whose primary keys repeat, so of two channels with the same key the later one stays.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLists(List<Channel> channels, List<Category> categories, List<Movie> movies,
                     List<MovieCategory> movieCategories, List<Series> series, List<SeriesCategory> seriesCategories);
}
