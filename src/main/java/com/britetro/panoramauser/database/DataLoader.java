/*
 * Refreshes the local copy of the panel's data. load fetches six lists one after another on a
 * background thread, using the account stored at sign-in. It puts an "All channels" category
 * first, numbers the live categories, and overlays the saved ChannelSetting rows onto categories
 * and channels. It then wipes the database and writes the settings and lists back in one
 * transaction, and reports success or an IOException's message through Callback on the main
 * thread.
 */
package com.britetro.panoramauser.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.britetro.panoramauser.api.ApiClient;
import com.britetro.panoramauser.api.PanelApi;
import com.britetro.panoramauser.model.Category;
import com.britetro.panoramauser.model.Channel;
import com.britetro.panoramauser.model.ChannelSetting;
import com.britetro.panoramauser.model.Movie;
import com.britetro.panoramauser.model.MovieCategory;
import com.britetro.panoramauser.model.Series;
import com.britetro.panoramauser.model.SeriesCategory;
import com.britetro.panoramauser.utils.AppUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads the panel's lists for the stored account into the database, with the saved favourites,
 * locks and category order merged over them.
 */
public class DataLoader {

    /**
     * Called on the main thread through mainHandler.
     */
    public interface Callback {
        void onLoaded();

        void onError(String message);
    }

    public static void load(Context context, Callback callback) {
        AppDatabase db = AppDatabase.getInstance(context);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Blocking execute calls must not run on the main thread, so the whole load runs on a
        // worker.
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                PanelApi api = ApiClient.getClient().create(PanelApi.class);
                String user = AppUtils.getString("username");
                String pass = AppUtils.getString("password");
                // The first failing fetch skips the rest, and nothing is written to the database.
                List<Category> categories = fetch(api.getLiveCategories(user, pass));
                List<Channel> channels = fetch(api.getLiveStreams(user, pass));
                List<MovieCategory> movieCategories = fetch(api.getMovieCategories(user, pass));
                List<Movie> movies = fetch(api.getMovies(user, pass));
                List<SeriesCategory> seriesCategories = fetch(api.getSeriesCategories(user, pass));
                List<Series> series = fetch(api.getSeries(user, pass));

                // The live list begins with "All channels", the list that loadDefaultChannels serves.
                Category all = new Category();
                all.id = "-1";
                all.name = "All channels";
                categories.add(0, all);
                // The default order is the list position; e.g. panel categories [Sports, News]
                // become All channels 0, Sports 1, News 2.
                for (int i = 0; i < categories.size(); i++) {
                    categories.get(i).setOrder(i);
                }
                // Read before clearAllTables below, which empties the settings table as well.
                List<ChannelSetting> settings = db.appDao().getSettings();
                for (ChannelSetting setting : settings) {
                    for (Category category : categories) {
                        // Type 2 settings apply to categories and replace the default position and
                        // lock; e.g. a saved order of 5 for News replaces its default 2.
                        if (setting.type == 2 && setting.getId().equals(category.getId())) {
                            category.setOrder(setting.getOrder());
                            category.setLocked(setting.isLocked());
                        }
                    }
                    for (Channel channel : channels) {
                        // Type 1 settings apply to channels, matched against the stream id as
                        // text.
                        if (setting.type == 1 && setting.getId().equals(channel.getStreamId().toString())) {
                            channel.setFavorite(setting.favorite);
                            channel.setLocked(setting.isLocked());
                        }
                    }
                }
                // Clearing everything first drops rows the panel no longer lists; the saved
                // settings are written back right after.
                db.clearAllTables();
                // The transaction writes the settings and all six lists together.
                db.runInTransaction(() -> {
                    db.appDao().insertSettings(settings);
                    db.appDao().insertLists(channels, categories, movies, movieCategories, series, seriesCategories);
                });
                // Success is posted to the main thread so the callback can touch views.
                mainHandler.post(callback::onLoaded);
            } catch (IOException e) {
                // Network errors and refused lists both end here with their message.
                mainHandler.post(() -> callback.onError(e.getMessage()));
            }
        });
    }

    private static <T> List<T> fetch(Call<List<T>> call) throws IOException {
        Response<List<T>> response = call.execute();
        // Any non-2xx status or a null body becomes an IOException, e.g. "The panel refused the
        // list: HTTP 401".
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("The panel refused the list: HTTP " + response.code());
        }
        return response.body();
    }
}
