/*
 * Opens the home screen's series section with MoviesTest's helpers. It checks the category radio
 * buttons and search, then a show's details screen with its episode list. With series_player 0,
 * picking an episode starts VodVlcActivity with a link built from the panel URL and the episode's
 * id.
 */
package com.britetro.panoramauser;

import static com.britetro.panoramauser.MoviesTest.open;
import static com.britetro.panoramauser.MoviesTest.shows;
import static com.britetro.panoramauser.MoviesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.britetro.panoramauser.activities.HomeActivity;
import com.britetro.panoramauser.activities.VodVlcActivity;
import com.britetro.panoramauser.utils.AppUtils;

import org.junit.Test;

import flash.pro.v5.R;

/** Series from the home screen: the first category, categories, search, details with episodes, playback. */
public class SeriesTest extends AppTestBase {

    @Test
    public void firstCategoryIsCheckedThenCategoriesAndSearch() {
        HomeActivity home = open(this, R.id.btn_series);
        RadioGroup group = home.findViewById(R.id.pac_content);
        // Categories arrive after the section opens, so the test waits for both radio buttons
        // before checking which is selected.
        idleUntil(() -> group.getChildCount() == 2, 5_000);
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        shows(home, "Show A", "Show B");
        assertEquals("Documentary", ((RadioButton) group.getChildAt(1)).getText().toString());

        group.getChildAt(1).performClick();
        shows(home, "Show C", "Show D");
        SearchView search = home.findViewById(R.id.search_view);
        search.setQuery("show b", true);
        shows(home, "Show B");
        search.setQuery("", true);
        // Unlike movies, an empty query here lists the shows of both categories: A and B, then C
        // and D.
        shows(home, "Show A", "Show B", "Show C", "Show D");
    }

    @Test
    public void detailsListEpisodesAndSeriesPlayerZeroPlaysOneInVlc() throws Exception {
        AppUtils.putInt("series_player", 0);
        HomeActivity home = open(this, R.id.btn_series);
        shows(home, "Show A", "Show B");
        ((RecyclerView) home.findViewById(R.id.rv_movies)).getChildAt(1).performClick();
        assertEquals("702", shadowOf(home).peekNextStartedActivity().getStringExtra("id"));
        Activity details = startNext(home);
        assertEquals("Show B", text(details, R.id.movie_name));
        assertEquals(details.getString(R.string.transition_poster),
                details.findViewById(R.id.iv_poster).getTransitionName());
        ListView episodes = details.findViewById(R.id.episodes);
        idleUntil(() -> episodes.getCount() == 2, 5_000);
        // Episode rows read "S01E02 Second Day" from the item's toString.
        assertEquals("S01E02 Second Day", episodes.getItemAtPosition(1).toString());

        shadowOf(episodes).performItemClick(1);
        Intent play = shadowOf(details).peekNextStartedActivity();
        assertEquals(VodVlcActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("series", play.getStringExtra("movie"));
        assertEquals("S01E02 Second Day", play.getStringExtra("name"));
        assertEquals(panel.url() + "/poster/702.png", play.getStringExtra("image"));
        // The episode's link uses id 7022 under the series path, not the show id 702.
        assertEquals(panel.url() + "/series/demo/demo1234/7022.mp4", play.getStringExtra("link"));
        // Starting the queued VLC activity is what makes it fetch the episode stream.
        startNext(details);
        idleUntil(() -> panel.requests().contains("/series/demo/demo1234/7022.mp4"), 10_000);
    }
}
