/*
 * Plays one on-demand stream for the movie and series screens. play is the shared entry point: it
 * reads the player setting named by playerKey and starts either this ExoPlayer screen or
 * VodVlcActivity with the same four extras. This activity owns one ExoPlayer from onCreate to
 * onDestroy and plays the "link" extra as soon as it is ready.
 */
package com.britetro.panoramauser.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.britetro.panoramauser.utils.AppUtils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import flash.pro.v5.R;

/**
 * Plays the extra "link" with ExoPlayer, titled by "name".
 */
public class VodActivity extends BaseActivity {
    private SimpleExoPlayer player;

    /**
     * Opens VodVlcActivity when the setting playerKey is 0 (vlcPlayer), else VodActivity.
     */
    public static void play(Context context, String playerKey, String movie, String name, String image, String link) {
        // A missing setting reads as 1, so ExoPlayer is used unless the stored value is 0.
        boolean vlc = AppUtils.preferences.getInt(playerKey, 1) == 0;
        Intent intent = new Intent(context, vlc ? VodVlcActivity.class : VodActivity.class);
        // Callers pass the kind of item, "movie" or "series", in this extra.
        intent.putExtra("movie", movie);
        intent.putExtra("name", name);
        intent.putExtra("image", image);
        intent.putExtra("link", link);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        ((TextView) findViewById(R.id.vod_title)).setText(getIntent().getStringExtra("name"));
        // A new player is built for each activity instance and released in onDestroy.
        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.player_view)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("link")));
        // prepare starts loading the media. With playWhenReady true, playback begins by itself
        // once enough is buffered.
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees decoders and network resources; the player cannot be used after this.
        player.release();
    }
}
