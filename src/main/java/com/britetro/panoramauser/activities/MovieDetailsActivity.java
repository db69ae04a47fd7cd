/*
 * Shows one movie, read from the local database by the "id" extra, then hands playback to
 * VodActivity.play, which picks the player from the "movies_player" setting. The row must already
 * have been stored by DataLoader. The lookup runs synchronously on the main thread, which
 * AppDatabase allows.
 */
package com.britetro.panoramauser.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.model.Movie;
import com.britetro.panoramauser.utils.UrlBuilder;
import com.bumptech.glide.Glide;

import flash.pro.v5.R;

/**
 * A movie's poster and name; Play opens the player chosen in Player settings.
 */
public class MovieDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        Movie movie = AppDatabase.getInstance(this).appDao().getMovie(getIntent().getStringExtra("id"));
        // The no_image drawable shows while the poster loads and stays if loading fails.
        Glide.with(this).load(movie.image).placeholder(R.drawable.no_image).error(R.drawable.no_image)
                .into((ImageView) findViewById(R.id.iv_poster));
        ((TextView) findViewById(R.id.movie_name)).setText(movie.name);
        // The stream file name is the movie id and extension joined by a dot. For example, id 42
        // with ext "mp4" gives "42.mp4", which UrlBuilder turns into a movie stream address.
        findViewById(R.id.play_button).setOnClickListener(v -> VodActivity.play(this, "movies_player", "movie",
                movie.name, movie.image, UrlBuilder.buildStreamUrl("movie", movie.id + "." + movie.ext)));
    }
}
