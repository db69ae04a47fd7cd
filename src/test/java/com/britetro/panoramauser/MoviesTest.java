/*
 * Opens the home screen's movies section, then checks the category radio buttons, the poster grid
 * and search, and that a movie's details screen plays it. The play intent goes to VodActivity on
 * ExoPlayer by default, or to VodVlcActivity when movies_player is 0. The static helpers open,
 * shows, grid and text are shared with SeriesTest: shows waits on grid, which reads the names of
 * the grid's laid-out children.
 */
package com.britetro.panoramauser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.britetro.panoramauser.activities.HomeActivity;
import com.britetro.panoramauser.activities.VodActivity;
import com.britetro.panoramauser.activities.VodVlcActivity;
import com.britetro.panoramauser.utils.AppUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flash.pro.v5.R;

/** Movies from the home screen: categories, grid, search, details and the two players. */
public class MoviesTest extends AppTestBase {

    @Test
    public void categoriesFillTheGridAndSearchFindsMovies() {
        HomeActivity home = open(this, R.id.btn_movies);
        shows(home, "Movie A", "Movie B", "Movie C");
        RadioGroup group = home.findViewById(R.id.pac_content);
        // Two categories, the first checked on open; its movies fill the grid.
        assertEquals(2, group.getChildCount());
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        assertEquals("Comedy", ((RadioButton) group.getChildAt(1)).getText().toString());

        group.getChildAt(1).performClick();
        shows(home, "Movie D", "Movie E");
        SearchView search = home.findViewById(R.id.search_view);
        // "movie b" matches "Movie B" while Comedy is checked, so search ignores case and covers
        // movies outside the checked category.
        search.setQuery("movie b", true);
        shows(home, "Movie B");
        // An empty query brings back the checked category's grid.
        search.setQuery("", true);
        shows(home, "Movie D", "Movie E");
    }

    @Test
    public void detailsPlayTheMovieInExoPlayerAndBackReleasesIt() throws Exception {
        HomeActivity home = open(this, R.id.btn_movies);
        shows(home, "Movie A", "Movie B", "Movie C");
        ((RecyclerView) home.findViewById(R.id.rv_movies)).getChildAt(1).performClick();
        // The second poster carries its stream id "502" in the intent.
        assertEquals("502", shadowOf(home).peekNextStartedActivity().getStringExtra("id"));
        Activity details = startNext(home);
        assertEquals("Movie B", text(details, R.id.movie_name));
        assertEquals(details.getString(R.string.transition_poster),
                details.findViewById(R.id.iv_poster).getTransitionName());

        details.findViewById(R.id.play_button).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(VodActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("movie", play.getStringExtra("movie"));
        assertEquals("Movie B", play.getStringExtra("name"));
        // Image and link are built from the panel URL, the movie path and the id 502.
        assertEquals(panel.url() + "/poster/502.png", play.getStringExtra("image"));
        assertEquals(panel.url() + "/movie/demo/demo1234/502.mp4", play.getStringExtra("link"));

        ActivityController<VodActivity> vod = Robolectric.buildActivity(VodActivity.class, play).setup();
        assertEquals("Movie B", text(vod.get(), R.id.vod_title));
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) vod.get().findViewById(R.id.player_view)).getPlayer();
        idleUntil(() -> panel.requests().contains("/movie/demo/demo1234/502.mp4"), 10_000);
        vod.get().onBackPressed();
        assertTrue(vod.get().isFinishing());
        vod.pause().stop().destroy();
        // After destroy, the player's playback looper thread ends, which shows the player was
        // released.
        idleUntil(() -> !player.getPlaybackLooper().getThread().isAlive(), 5_000);
    }

    @Test
    public void moviesPlayerZeroPlaysInVlc() throws Exception {
        // movies_player 0 sends Play to VodVlcActivity instead of VodActivity.
        AppUtils.putInt("movies_player", 0);
        HomeActivity home = open(this, R.id.btn_movies);
        shows(home, "Movie A", "Movie B", "Movie C");
        ((RecyclerView) home.findViewById(R.id.rv_movies)).getChildAt(0).performClick();
        Activity details = startNext(home);
        details.findViewById(R.id.play_button).performClick();
        VodVlcActivity vlc = startNext(details);
        assertEquals("Movie A", text(vlc, R.id.vod_title));
        idleUntil(() -> panel.requests().contains("/movie/demo/demo1234/501.mp4"), 10_000);
        vlc.onBackPressed();
        assertTrue(vlc.isFinishing());
    }

    /** Signs in and opens a part of the home screen. */
    static HomeActivity open(AppTestBase test, int button) {
        HomeActivity home = test.home();
        home.findViewById(button).performClick();
        idle(200);
        return home;
    }

    /** Waits until the grid shows these names, in order. */
    static void shows(Activity activity, String... names) {
        try {
            // On a timeout, the AssertionError is replaced by an assertEquals, so the failure
            // shows the expected and actual name lists.
            idleUntil(() -> grid(activity).equals(Arrays.asList(names)), 5_000);
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(names), grid(activity));
        }
    }

    static List<String> grid(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_movies);
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so names scrolled out of view are not in the list.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(text(rv.getChildAt(i), R.id.movie_name));
        }
        return names;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
