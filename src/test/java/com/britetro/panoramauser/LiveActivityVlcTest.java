/*
 * Drives LiveActivityVlc under Robolectric from the signed-in home screen with live_player set to
 * 0, and checks start-up playback, the overlay, zapping, number entry, the menu and search,
 * favourites, locks and lifecycle against the test panel. The tests enter through one of two
 * helpers: open() clicks Live TV on an existing HomeActivity and waits for channel rows, while
 * start() builds the activity through its own ActivityController so a test can drive pause, stop,
 * restart and destroy. Playback checks go through assertPlays, which matches the panel's request
 * log and reads the private mediaPlayer field by reflection. Popups and dialogs are reached
 * through the latest ones Robolectric recorded, so each helper acts on whatever was opened last.
 */
package com.britetro.panoramauser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.britetro.panoramauser.activities.HomeActivity;
import com.britetro.panoramauser.activities.LiveActivityVlc;
import com.britetro.panoramauser.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import java.lang.reflect.Field;

import flash.pro.v5.R;

/** The home screen's Live TV opens LiveActivityVlc (live_player 0), which plays through libVLC. */
public class LiveActivityVlcTest extends AppTestBase {
    /**
     * Stream path prefix: assertPlays appends the stream id and ".ts", so stream 101 is expected
     * as "/live/demo/demo1234/101.ts" in the request log and as panel.url() plus that path on the
     * player.
     */
    private static final String LIVE = "/live/demo/demo1234/";

    /** Chooses vlcPlayer, clicks Live TV and waits for the channel list. */
    private static LiveActivityVlc open(HomeActivity home) throws Exception {
        // Written before the click, so the Live TV button picks the VLC activity when it builds
        // its intent.
        AppUtils.putInt("live_player", 0);
        home.findViewById(R.id.btn_live).performClick();
        LiveActivityVlc live = startNext(home);
        // Tests index rows and press keys right after this returns, so a non-empty channel list is
        // the sign that the first category has loaded.
        idleUntil(() -> list(live, R.id.channels).getCount() > 0, 10_000);
        return live;
    }

    /** Signs in, chooses vlcPlayer and starts LiveActivityVlc from the home screen's Live TV button. */
    private ActivityController<LiveActivityVlc> start() {
        HomeActivity home = home();
        AppUtils.putInt("live_player", 0);
        home.findViewById(R.id.btn_live).performClick();
        // The activity is built from the intent the click queued and is driven by the returned
        // controller. Unlike open(), this does not wait for the channel list.
        return Robolectric.buildActivity(LiveActivityVlc.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The row text the user sees. */
    private static String row(Activity a, int id, int position) {
        ListView list = list(a, id);
        // The adapter builds a fresh row view for the position, so rows that are not laid out can
        // still be read. The cast needs each row to be a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void key(Activity a, int code) {
        // Only ACTION_DOWN is sent. The short idle lets posted UI work run before the next
        // assertion.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle(100);
    }

    private static MediaPlayer player(LiveActivityVlc live) throws Exception {
        // Reflection on the private field named mediaPlayer; renaming that field breaks every test
        // that calls player().
        Field field = LiveActivityVlc.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(live);
    }

    /** Waits until the panel was asked for the stream and the overlay names the channel. */
    private void assertPlays(LiveActivityVlc live, int streamId, String name) throws Exception {
        idleUntil(() -> panel.requests().contains(LIVE + streamId + ".ts"), 10_000);
        // Checks the full URI on the player's current media, so the stream must also have been
        // handed to the player, not only fetched.
        assertEquals(panel.url() + LIVE + streamId + ".ts", player(live).getMedia().getUri().toString());
        assertEquals(name, text(live, R.id.channelName));
    }

    private static void longPress(Activity a, int id, int position) {
        ListView list = list(a, id);
        // The listener is called directly, with no view and with the position reused as the row
        // id. getOnItemLongClickListener returns null when none is set, so the activity must have
        // registered one.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    private static View popupButton(int id) {
        // The item menu is found as the most recent popup window the app showed, which is the one
        // opened by the last long press.
        return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Types into the latest dialog's fields and presses its button. */
    private static void dialog(int button, String... texts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Text i goes into fields[i]: the first into password and the second into
        // confirm_password. Callers pass at most two texts; the enter-password dialog gets one,
        // which fills only password.
        int[] fields = {R.id.password, R.id.confirm_password};
        for (int i = 0; i < texts.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(texts[i]);
        }
        dialog.findViewById(button).performClick();
        idle(300);
    }

    @Test
    public void startUpPlaysFirstChannelOfSecondCategoryWithOverlay() throws Exception {
        LiveActivityVlc live = open(home());
        // Start-up picks stream 101 without any key or click.
        assertPlays(live, 101, "News One");
        // A child in video_layout shows the player's view was attached.
        assertTrue(((ViewGroup) live.findViewById(R.id.video_layout)).getChildCount() > 0);
        idleUntil(() -> text(live, R.id.epg_title).equals("Morning News"), 10_000);
        // The number is the channel's place in the list, padded to three digits.
        assertEquals("001", text(live, R.id.channelNumber));
        assertEquals("News", text(live, R.id.channelGroup));
        assertEquals("The news of the day.", text(live, R.id.epg_description));
        assertEquals(View.VISIBLE, live.findViewById(R.id.channel_box).getVisibility());
        idleUntil(() -> panel.requests().contains("/logo/101.png"), 10_000);
    }

    @Test
    public void bufferingShowsThenHidesTheProgressBar() throws Exception {
        LiveActivityVlc live = open(home());
        View progress = live.findViewById(R.id.loading_progress_bar);
        // Waiting for VISIBLE first matters: waiting only for GONE could pass before buffering had
        // started.
        idleUntil(() -> progress.getVisibility() == View.VISIBLE, 10_000);
        idleUntil(() -> progress.getVisibility() == View.GONE, 10_000);
        assertTrue(player(live).isPlaying());
    }

    @Test
    public void refusedStreamStopsAndShowsPlayError() throws Exception {
        HomeActivity home = home();
        // A stored password other than the one the panel serves the stream for makes the stream
        // request fail.
        AppUtils.putString("password", "changed");
        LiveActivityVlc live = open(home);
        // The toast text ends in a full-width exclamation mark, and the comparison is exact.
        idleUntil(() -> "Play error！".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(player(live).isPlaying());
        assertEquals(View.GONE, live.findViewById(R.id.loading_progress_bar).getVisibility());
    }

    @Test
    public void upAndDownZapWithWrap() throws Exception {
        LiveActivityVlc live = open(home());
        // With three channels, DOWN at index 0 wraps to index 2 (103, "003"). UP then wraps from
        // index 2 to index 0 (101), and UP again moves on to index 1 (102).
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertPlays(live, 103, "World News");
        assertEquals("003", text(live, R.id.channelNumber));
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertPlays(live, 101, "News One");
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertPlays(live, 102, "News Two");
    }

    @Test
    public void digitsPickAChannelByNumber() throws Exception {
        LiveActivityVlc live = open(home());
        key(live, KeyEvent.KEYCODE_0);
        key(live, KeyEvent.KEYCODE_3);
        // The typed digits build up as "03" in the key view before any switch.
        assertEquals("03", text(live, R.id.key));
        // The switch comes about 4 s after the last digit.
        idle(3000);
        // Still shown 3 s after the last digit, and gone by 5 s, when 103 plays.
        assertEquals(View.VISIBLE, live.findViewById(R.id.key).getVisibility());
        idle(2000);
        assertPlays(live, 103, "World News");
        assertEquals(View.GONE, live.findViewById(R.id.key).getVisibility());
        // A number past the list.
        for (int i = 0; i < 11; i++) {
            // Eleven 4s make a number far past the three channels; the key view shows the
            // not-found text straight away, without the delay.
            key(live, KeyEvent.KEYCODE_4);
        }
        assertEquals("No exist data", text(live, R.id.key));
    }

    @Test
    public void menuSearchAndBackInTurn() throws Exception {
        LiveActivityVlc live = open(home());
        key(live, KeyEvent.KEYCODE_ENTER);
        // ENTER opens the menu.
        assertEquals(View.VISIBLE, live.findViewById(R.id.menu).getVisibility());
        live.findViewById(R.id.search).performClick();
        idle(100);
        assertEquals(View.VISIBLE, live.findViewById(R.id.search_menu).getVisibility());
        // Opening search hides the category list.
        assertEquals(View.GONE, live.findViewById(R.id.packages).getVisibility());
        // Each BACK closes one layer: first search, then the menu. Only the third BACK finishes
        // the activity and stops the player.
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, live.findViewById(R.id.search_menu).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.menu).getVisibility());
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, live.findViewById(R.id.menu).getVisibility());
        assertFalse(live.isFinishing());
        key(live, KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
        assertFalse(player(live).isPlaying());
    }

    @Test
    public void channelAndCategoryClicksPlayAndLoad() throws Exception {
        LiveActivityVlc live = open(home());
        key(live, KeyEvent.KEYCODE_ENTER);
        // Position 1 is the second row, stream 102. Picking a channel also closes the menu.
        list(live, R.id.channels).performItemClick(null, 1, 1);
        assertPlays(live, 102, "News Two");
        assertEquals(View.GONE, live.findViewById(R.id.menu).getVisibility());
        // Position 2 in the category list is Sports; its channels are numbered again from 001.
        list(live, R.id.packages).performItemClick(null, 2, 2);
        idleUntil(() -> row(live, R.id.channels, 0).equals("001 Sports One"), 10_000);
    }

    @Test
    public void searchListsMatchesAndAResultReloadsItsCategory() throws Exception {
        LiveActivityVlc live = open(home());
        live.findViewById(R.id.search).performClick();
        idle(100);
        ((SearchView) live.findViewById(R.id.search_menu)).setQuery("Two", true);
        idleUntil(() -> row(live, R.id.channels, 0).equals("001 News Two"), 10_000);
        assertEquals("002 Sports Two", row(live, R.id.channels, 1));
        // An empty query restores the category.
        ((SearchView) live.findViewById(R.id.search_menu)).setQuery("", false);
        idleUntil(() -> row(live, R.id.channels, 1).equals("002 News Two"), 10_000);
        ((SearchView) live.findViewById(R.id.search_menu)).setQuery("Two", true);
        idleUntil(() -> row(live, R.id.channels, 1).equals("002 Sports Two"), 10_000);
        // Clicking a search result plays it (stream 105), closes search and loads the result's own
        // category, so row 2 is then Sports Extra.
        list(live, R.id.channels).performItemClick(null, 1, 1);
        assertPlays(live, 105, "Sports Two");
        assertEquals(View.GONE, live.findViewById(R.id.search_menu).getVisibility());
        idleUntil(() -> row(live, R.id.channels, 2).equals("003 Sports Extra"), 10_000);
    }

    @Test
    public void favouriteIsSavedAndKept() throws Exception {
        HomeActivity home = home();
        LiveActivityVlc live = open(home);
        longPress(live, R.id.channels, 1);
        // Row 1 is News Two; the favourite mark shows as a trailing star.
        popupButton(R.id.btn_favorite).performClick();
        idleUntil(() -> row(live, R.id.channels, 1).equals("002 News Two ★"), 10_000);
        // A second activity opened from the same home screen still shows the star, so the
        // favourite is stored outside the activity.
        LiveActivityVlc again = open(home);
        assertEquals("002 News Two ★", row(again, R.id.channels, 1));
    }

    @Test
    public void lockAsksToCreateAPasswordThenLockedChannelPlaysAfterIt() throws Exception {
        HomeActivity home = home();
        LiveActivityVlc live = open(home);
        longPress(live, R.id.channels, 1);
        // With no password stored, the first lock only asks to create one; the row is not locked
        // until the second lock press.
        popupButton(R.id.btn_lock).performClick();
        dialog(R.id.save_password, "12345", "12345");
        // The new password is stored under user_password.
        assertEquals("12345", AppUtils.getString("user_password"));
        longPress(live, R.id.channels, 1);
        popupButton(R.id.btn_lock).performClick();
        idleUntil(() -> row(live, R.id.channels, 1).equals("002 News Two (locked)"), 10_000);

        LiveActivityVlc again = open(home);
        list(again, R.id.channels).performItemClick(null, 1, 1);
        // A wrong password shows a toast and does not play; the right one plays the locked
        // channel.
        dialog(R.id.enter_password, "54321");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        list(again, R.id.channels).performItemClick(null, 1, 1);
        dialog(R.id.enter_password, "12345");
        assertPlays(again, 102, "News Two");
        // Unlocking asks the password too.
        longPress(again, R.id.channels, 1);
        popupButton(R.id.btn_lock).performClick();
        dialog(R.id.enter_password, "12345");
        idleUntil(() -> row(again, R.id.channels, 1).equals("002 News Two"), 10_000);
    }

    @Test
    public void newPasswordRules() throws Exception {
        LiveActivityVlc live = open(home());
        longPress(live, R.id.packages, 1);
        popupButton(R.id.btn_lock).performClick();
        // Each case breaks one rule, in order: empty first field, only four digits, two fields
        // that differ. Each expects its own toast.
        String[][] cases = {{"", "12345"}, {"1234", "1234"}, {"12345", "12346"}};
        int[] messages = {R.string.pass_not_empty, R.string.pass_only_5_digits, R.string.pass_must_be_same};
        for (int i = 0; i < cases.length; i++) {
            dialog(R.id.save_password, cases[i]);
            assertEquals(live.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        // None of the failed attempts stores a password.
        assertEquals("", AppUtils.getString("user_password"));
    }

    @Test
    public void categoryOrderAndLockAreSavedAndKept() throws Exception {
        HomeActivity home = home();
        // A stored password lets the category be locked without the create dialog.
        AppUtils.putString("user_password", "12345");
        LiveActivityVlc live = open(home);
        longPress(live, R.id.packages, 2);
        // Sports moves from row 2 to row 1. The lock button is then taken from the same popup
        // window.
        popupButton(R.id.button_up).performClick();
        idle(300);
        assertEquals("Sports", row(live, R.id.packages, 1));
        popupButton(R.id.btn_lock).performClick();
        idle(300);

        LiveActivityVlc again = open(home);
        // The new order and the lock both hold in a new activity.
        assertEquals("Sports (locked)", row(again, R.id.packages, 1));
        assertEquals("News", row(again, R.id.packages, 2));
        list(again, R.id.packages).performItemClick(null, 1, 1);
        // A locked category asks the password before its channels load.
        dialog(R.id.enter_password, "12345");
        idleUntil(() -> row(again, R.id.channels, 0).equals("001 Sports One"), 10_000);
    }

    @Test
    public void destroyReleasesThePlayer() throws Exception {
        ActivityController<LiveActivityVlc> controller = start();
        LiveActivityVlc live = controller.get();
        idleUntil(() -> panel.requests().contains(LIVE + "101.ts"), 10_000);
        // Once destroyed, the player has no media left.
        controller.pause().stop().destroy();
        assertNull(player(live).getMedia());
    }

    @Test
    public void leavingTheAppAndComingBackPlaysAgainOnTheVideoLayout() throws Exception {
        ActivityController<LiveActivityVlc> controller = start();
        LiveActivityVlc live = controller.get();
        ViewGroup video = live.findViewById(R.id.video_layout);
        // The player is captured once, so the checks after restart are on the same player
        // instance.
        MediaPlayer player = player(live);
        idleUntil(player::isPlaying, 10_000);
        controller.pause().stop();
        // Stopping removes the video views from video_layout.
        assertEquals(0, video.getChildCount());
        controller.restart().resume();
        idleUntil(player::isPlaying, 10_000);
        // Restart and resume play again and re-attach video to the same layout.
        assertTrue(video.getChildCount() > 0);
    }

    @Test
    public void withNoCategoryButAllChannelsStartUpPlaysFromIt() throws Exception {
        // With the category list given as an empty JSON array, start-up still plays stream 101
        // from the channel list.
        livePanel("[]");
        assertPlays(open(home()), 101, "News One");
    }

    @Test
    public void anEmptyStartCategoryLeavesTheFirstPlayToTheNextListWithChannels() throws Exception {
        livePanel("[{\"id\": \"9\", \"name\": \"Radio\"}]");
        LiveActivityVlc live = start().get();
        // With one category given, the category list settles at two rows.
        idleUntil(() -> list(live, R.id.packages).getCount() == 2, 10_000);
        // The extra idle lets start-up act on the empty category before the menu opens, so the
        // later play comes from the clicked row 0.
        idle(500);
        key(live, KeyEvent.KEYCODE_ENTER);
        list(live, R.id.packages).performItemClick(null, 0, 0);
        assertPlays(live, 101, "News One");
    }

    @Test
    public void anOldSearchNeverReplacesTheCategoryWhenAChannelChanges() throws Exception {
        LiveActivityVlc live = open(home());
        key(live, KeyEvent.KEYCODE_ENTER);
        live.findViewById(R.id.search).performClick();
        idle(100);
        ((SearchView) live.findViewById(R.id.search_menu)).setQuery("Two", true);
        idleUntil(() -> row(live, R.id.channels, 0).equals("001 News Two"), 10_000);
        key(live, KeyEvent.KEYCODE_BACK);
        // BACK leaves search, and the Sports category is then loaded from the menu.
        list(live, R.id.packages).performItemClick(null, 2, 2);
        idleUntil(() -> row(live, R.id.channels, 0).equals("001 Sports One"), 10_000);
        // The favourite is toggled on and then off. Row 2 must stay "003 Sports Extra" each time,
        // so the refresh shows Sports and not the two-row "Two" results from the earlier search.
        for (String first : new String[]{"001 Sports One ★", "001 Sports One"}) {
            longPress(live, R.id.channels, 0);
            popupButton(R.id.btn_favorite).performClick();
            idle(1000);
            assertEquals(first, row(live, R.id.channels, 0));
            assertEquals("003 Sports Extra", row(live, R.id.channels, 2));
        }
    }

    @Test
    public void theSearchButtonStaysVisibleWhileTheOverlayShows() throws Exception {
        LiveActivityVlc live = open(home());
        key(live, KeyEvent.KEYCODE_ENTER);
        // The overlay is showing when the search button is checked.
        assertEquals(View.VISIBLE, live.findViewById(R.id.channel_box).getVisibility());
        assertNotCovered(live.findViewById(R.id.search));
    }
}
