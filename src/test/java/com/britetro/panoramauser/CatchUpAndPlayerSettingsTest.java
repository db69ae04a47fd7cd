/*
 * Checks two paths from the home screen. The first test clicks the first catch-up channel and
 * checks the VodActivity intent: its timeshift link must carry the account, the time formatted at
 * the click, and the channel id. It also checks that the player then requests exactly that path
 * from the panel. The second test picks the first entry of each player spinner and checks that the
 * choice is saved as 0 under its preference key and shown again on return. It then checks that
 * live, catch-up, movie and series playback each start the VLC activities.
 */
package com.britetro.panoramauser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britetro.panoramauser.activities.HomeActivity;
import com.britetro.panoramauser.activities.LiveActivityVlc;
import com.britetro.panoramauser.activities.MovieDetailsActivity;
import com.britetro.panoramauser.activities.SeriesDetailsActivity;
import com.britetro.panoramauser.activities.VodActivity;
import com.britetro.panoramauser.activities.VodVlcActivity;
import com.britetro.panoramauser.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import flash.pro.v5.R;

/** Catch-up plays a channel from 20 hours back; the player choices are saved and used. */
public class CatchUpAndPlayerSettingsTest extends AppTestBase {
    /**
     * Paired by index with KEYS: the spinner at index i saves its choice under KEYS[i].
     */
    private static final int[] SPINNERS = {R.id.spinner_live, R.id.spinner_movies, R.id.spinner_series,
            R.id.spinner_ondemand};
    private static final String[] KEYS = {"live_player", "movies_player", "series_player", "ondemand_player"};

    /** Opens Catch-up, checks the first channel and clicks it; returns the intent it starts. */
    private static Intent clickFirstCatchUp(HomeActivity home) {
        // The catch-up list is inflated into the home screen on click, so the wait first checks
        // that the recycler exists and then that it has a laid-out row, for up to 10 seconds.
        home.findViewById(R.id.btn_catchup).performClick();
        idleUntil(() -> home.findViewById(R.id.movies_list_recycler) != null
                && ((RecyclerView) home.findViewById(R.id.movies_list_recycler)).getChildCount() > 0, 10_000);
        // The first row must hold the panel's first channel, and clicking it records the started
        // intent. getNextStartedActivity consumes that intent.
        View item = ((RecyclerView) home.findViewById(R.id.movies_list_recycler)).getChildAt(0);
        assertEquals("News One", ((TextView) item.findViewById(R.id.movie_name)).getText().toString());
        item.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void catchUpClickPlaysTheChannelFrom20HoursBack() throws Exception {
        HomeActivity home = home();
        // The app formats the time at the click with this same pattern (kk is hour 1–24).
        // Formatting just before and just after the click means a minute boundary crossed during
        // the click still matches one of the two strings.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd:kk-mm");
        String before = format.format(LocalDateTime.now().minusHours(20));
        Intent intent = clickFirstCatchUp(home);
        String after = format.format(LocalDateTime.now().minusHours(20));

        assertEquals(VodActivity.class.getName(), className(intent));
        assertEquals("onDemand", intent.getStringExtra("movie"));
        assertEquals("News One", intent.getStringExtra("name"));
        assertEquals(panel.url() + "/logo/101.png", intent.getStringExtra("image"));
        // Only the path after the panel's base URL is compared, because the panel records requests
        // by path.
        String path = intent.getStringExtra("link").substring(panel.url().length());
        assertTrue(path, path.equals("/timeshift/demo/demo1234/1200/" + before + "/101.m3u8")
                || path.equals("/timeshift/demo/demo1234/1200/" + after + "/101.m3u8"));

        // The player asks the panel for that playlist.
        Robolectric.buildActivity(VodActivity.class, intent).setup();
        // Building VodActivity starts playback, and the test passes once the panel has logged a
        // request for that same timeshift path.
        idleUntil(() -> panel.requests().contains(path), 10_000);
    }

    @Test
    public void playerChoicesAreSavedAndReadWherePlayersOpen() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.btn_player).performClick();
        idle(200);
        for (int i = 0; i < SPINNERS.length; i++) {
            Spinner spinner = home.findViewById(SPINNERS[i]);
            // Before any change, each spinner shows exoPlayer.
            assertEquals("exoPlayer", spinner.getSelectedItem());
            // Selecting entry 0 saves 0 under the paired key. The default of 1 in getInt makes a
            // value that was never saved fail the assert.
            spinner.setSelection(0);
            idle(100);
            assertEquals(KEYS[i], 0, AppUtils.preferences.getInt(KEYS[i], 1));
        }
        // Shown again, the spinners show the saved choices.
        home.findViewById(R.id.btn_account).performClick();
        idle(100);
        home.findViewById(R.id.btn_player).performClick();
        idle(200);
        for (int id : SPINNERS) {
            assertEquals("vlcPlayer", ((Spinner) home.findViewById(id)).getSelectedItem());
        }

        home.findViewById(R.id.btn_live).performClick();
        // With the live choice saved as 0, the Live button starts LiveActivityVlc instead of
        // LiveActivity.
        assertEquals(LiveActivityVlc.class.getName(), className(shadowOf(home).getNextStartedActivity()));
        assertEquals(VodVlcActivity.class.getName(), className(clickFirstCatchUp(home)));

        // Movie 501 is built directly from an intent carrying its id, skipping the movie list.
        Activity movie = Robolectric.buildActivity(MovieDetailsActivity.class,
                new Intent(app(), MovieDetailsActivity.class).putExtra("id", "501")).setup().get();
        movie.findViewById(R.id.play_button).performClick();
        assertEquals(VodVlcActivity.class.getName(), className(shadowOf(movie).getNextStartedActivity()));

        Activity series = Robolectric.buildActivity(SeriesDetailsActivity.class,
                new Intent(app(), SeriesDetailsActivity.class).putExtra("id", "701")).setup().get();
        ListView episodes = series.findViewById(R.id.episodes);
        // The episode list gets its adapter only after the series details load asynchronously, so
        // the test waits for it before clicking.
        idleUntil(() -> episodes.getAdapter() != null, 10_000);
        // The click passes no view, position 0 and id 0 to the list's item listener, as a tap on
        // the first episode would.
        episodes.performItemClick(null, 0, 0);
        assertEquals(VodVlcActivity.class.getName(), className(shadowOf(series).getNextStartedActivity()));
    }
}
