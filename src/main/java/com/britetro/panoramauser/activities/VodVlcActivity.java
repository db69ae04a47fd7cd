/*
 * libVLC counterpart of VodActivity, started by VodActivity.play when the chosen setting is 0. It
 * builds a LibVLC instance and one media player on it, plays the "link" extra into the video
 * layout, and tears both down in onDestroy.
 */
package com.britetro.panoramauser.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import flash.pro.v5.R;

import java.util.ArrayList;

/**
 * Plays the extra "link" with libVLC, titled by "name".
 */
public class VodVlcActivity extends BaseActivity {
    private LibVLC libVlc;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_vlc);
        ((TextView) findViewById(R.id.vod_title)).setText(getIntent().getStringExtra("name"));
        // An empty options list runs libVLC with its default settings.
        libVlc = new LibVLC(this, new ArrayList<>());
        mediaPlayer = new MediaPlayer(libVlc);
        mediaPlayer.setMedia(new Media(libVlc, Uri.parse(getIntent().getStringExtra("link"))));
        // Attaches with no display manager, subtitles off, and a SurfaceView instead of a
        // TextureView.
        mediaPlayer.attachViews(findViewById(R.id.video_layout), null, false, false);
        mediaPlayer.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown reverses set-up: stop playback, detach the video output, release the player,
        // and release LibVLC last because the player was created from it.
        mediaPlayer.stop();
        mediaPlayer.getVLCVout().detachViews();
        mediaPlayer.release();
        libVlc.release();
    }
}
