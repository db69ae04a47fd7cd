/*
 * Details of one series. The stored row supplies the poster and name, and the episode list is
 * fetched from the panel each time the screen opens. The screen reuses the movie details layout
 * with its Play button hidden, because playback starts from a tapped episode through
 * VodActivity.play under the "series_player" setting.
 */
package com.britetro.panoramauser.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britetro.panoramauser.api.ApiClient;
import com.britetro.panoramauser.api.PanelApi;
import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.model.Episode;
import com.britetro.panoramauser.model.Series;
import com.britetro.panoramauser.utils.AppUtils;
import com.britetro.panoramauser.utils.UrlBuilder;
import com.bumptech.glide.Glide;

import flash.pro.v5.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A series' poster, name and episodes, as the panel lists them; an episode plays in the player chosen
 * in Player settings.
 */
public class SeriesDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        String id = getIntent().getStringExtra("id");
        // Read synchronously from the rows DataLoader stored. The same id extra is sent to the
        // panel below as series_id.
        Series series = AppDatabase.getInstance(this).appDao().getSeriesItem(id);
        Glide.with(this).load(series.getImage()).placeholder(R.drawable.no_image).error(R.drawable.no_image)
                .into((ImageView) findViewById(R.id.iv_poster));
        ((TextView) findViewById(R.id.movie_name)).setText(series.getName());
        // Hidden because a series has no single item to play.
        findViewById(R.id.play_button).setVisibility(View.GONE);
        ListView episodes = findViewById(R.id.episodes);

        // The account comes from the values SplashScreen stored at sign-in. The call is
        // asynchronous, and ApiClient's callback executor makes its callbacks run on the main
        // thread, so they may touch the list view.
        ApiClient.getClient().create(PanelApi.class)
                .getEpisodes(AppUtils.getString("username"), AppUtils.getString("password"), id)
                .enqueue(new Callback<List<Episode>>() {
                    @Override
                    public void onResponse(Call<List<Episode>> call, Response<List<Episode>> response) {
                        List<Episode> list = response.body();
                        // A null body, as from a non-2xx reply, leaves the episode list empty.
                        if (list == null) {
                            return;
                        }
                        // ArrayAdapter labels each row with the episode's toString().
                        episodes.setAdapter(new ArrayAdapter<>(SeriesDetailsActivity.this,
                                android.R.layout.simple_list_item_1, list));
                        episodes.setOnItemClickListener((parent, view, position, rowId) -> {
                            // The clicked position indexes the same list the adapter shows, so row
                            // 0 plays the first episode the panel returned.
                            Episode episode = list.get(position);
                            // Episodes use the series poster. The stream name is id and extension,
                            // so id 7 with ext "mkv" gives "7.mkv".
                            VodActivity.play(SeriesDetailsActivity.this, "series_player", "series", episode.title,
                                    series.getImage(), UrlBuilder.buildStreamUrl("series", episode.id + "." + episode.ext));
                        });
                    }

                    // A network failure leaves the screen without episodes and shows no message.
                    @Override
                    public void onFailure(Call<List<Episode>> call, Throwable t) {
                    }
                });
    }
}
