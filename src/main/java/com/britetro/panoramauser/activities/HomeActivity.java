/*
 * Home screen with one button per section. Live TV starts a separate player activity, choosing the
 * libVLC or ExoPlayer version from the "live_player" setting at the moment of the tap. Every other
 * button builds a fresh fragment and swaps it into the home_content container, so only one section
 * shows at a time.
 */
package com.britetro.panoramauser.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.britetro.panoramauser.fragment.MoviesFragment;
import com.britetro.panoramauser.fragment.OnDemandFragment;
import com.britetro.panoramauser.fragment.PlayerFragment;
import com.britetro.panoramauser.fragment.SeriesFragment;
import com.britetro.panoramauser.fragment.UserInfoFragment;
import com.britetro.panoramauser.fragment.UserSettingsFragment;
import com.britetro.panoramauser.utils.AppUtils;

import flash.pro.v5.R;

/**
 * The home screen: Live TV opens the live player chosen in Player settings; the other parts show
 * below the buttons.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The setting is read on each tap, so a change made in Player settings applies to the next
        // Live TV launch without reopening this screen.
        findViewById(R.id.btn_live).setOnClickListener(v -> {
            // 0 is vlcPlayer in PlayerFragment's choices; exoPlayer is the default.
            boolean vlc = AppUtils.preferences.getInt("live_player", 1) == 0;
            startActivity(new Intent(this, vlc ? LiveActivityVlc.class : LiveActivity.class));
        });
        // Each tap creates a new fragment instance, so a section's earlier state is gone when the
        // user switches away and back.
        findViewById(R.id.btn_movies).setOnClickListener(v -> show(new MoviesFragment()));
        findViewById(R.id.btn_series).setOnClickListener(v -> show(new SeriesFragment()));
        findViewById(R.id.btn_catchup).setOnClickListener(v -> show(new OnDemandFragment()));
        findViewById(R.id.btn_player).setOnClickListener(v -> show(new PlayerFragment()));
        findViewById(R.id.btn_account).setOnClickListener(v -> show(new UserInfoFragment()));
        findViewById(R.id.btn_settings).setOnClickListener(v -> show(new UserSettingsFragment()));
    }

    private void show(Fragment fragment) {
        // replace removes whatever fragment home_content held before. commit is asynchronous, so
        // the swap happens on a later main-thread pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragment).commit();
    }
}
