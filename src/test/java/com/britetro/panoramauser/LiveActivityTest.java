/*
 * Tests LiveActivity as the home screen's Live TV button opens it with ExoPlayer. The tests cover
 * start-up, remote keys, menu clicks, search, resize modes, lifecycle, password dialogs, and
 * favourite, lock and order settings kept in the Room database. They also cover panels restarted
 * with other live categories. The helpers read the screen as the user does: rows renders every
 * adapter row to text, each followed by '|', and playing gives the file name of the current
 * stream. key sends a key-down only, and longPress calls the list's long-click listener and
 * returns the popup it opened. The home field keeps one signed-in home screen per test, so a
 * second live() opens a fresh LiveActivity without signing in again.
 */
package com.britetro.panoramauser;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.britetro.panoramauser.activities.HomeActivity;
import com.britetro.panoramauser.activities.LiveActivity;
import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.model.Category;
import com.britetro.panoramauser.model.ChannelSetting;
import com.britetro.panoramauser.utils.AppUtils;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;

import flash.pro.v5.R;

/** LiveActivity (ExoPlayer) as the home screen's Live TV button opens it. */
public class LiveActivityTest extends AppTestBase {
    /**
     * The rows of the News category as rows returns them; the numbers are positions in the shown
     * list, and the trailing '|' comes from rows.
     */
    private static final String NEWS = "001 News One|002 News Two|003 World News|";
    /**
     * Reused by live(); set to null to make the next live() sign in anew.
     */
    private HomeActivity home;

    /** Opens Live TV from the home screen (signing in first when there is none) until it plays. */
    private LiveActivity live() throws Exception {
        // Signs in only the first time in a test; later calls reuse the same home screen.
        if (home == null) {
            home = home();
        }
        home.findViewById(R.id.btn_live).performClick();
        // The type is taken from the started intent, and the cast to LiveActivity follows from the
        // variable's type.
        LiveActivity a = startNext(home);
        // Waits until a player exists with a current item, so every test starts with a stream
        // playing.
        idleUntil(() -> playing(a) != null, 10_000);
        return a;
    }

    private static Player player(LiveActivity a) {
        return ((PlayerView) a.findViewById(R.id.player_view)).getPlayer();
    }

    /** The stream file the player plays, e.g. "101.ts". */
    private static String playing(LiveActivity a) {
        Player p = player(a);
        return p == null ? null : p.getCurrentMediaItem().playbackProperties.uri.getLastPathSegment();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(LiveActivity a, int id) {
        return text(a.findViewById(id));
    }

    private static boolean shown(LiveActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void key(LiveActivity a, int code) {
        // Only key-down is sent; the app's reactions tested here all follow from the down event.
        a.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, code));
    }

    /** The rows of a list as the user reads them. */
    private static String rows(LiveActivity a, int id) {
        ListView list = a.findViewById(id);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse inflates a fresh row each time, and its root is read
            // as a TextView. Two rows such as "001 News One" and "002 News Two" give "001 News
            // One|002 News Two|".
            s.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append('|');
        }
        return s.toString();
    }

    /**
     * No row view is passed, and the position is also used as the id, as the app's listeners
     * receive them.
     */
    private static void click(LiveActivity a, int id, int position) {
        ((ListView) a.findViewById(id)).performItemClick(null, position, position);
    }

    /** Long-presses a row and returns the settings popup it shows. */
    private static View longPress(LiveActivity a, int id, int position) {
        ListView list = a.findViewById(id);
        // Calling the listener directly skips long-press timing; the popup read back is the latest
        // one shown anywhere in the app.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /**
     * One value fills the password field and presses Enter, as in the dialog that asks for the
     * saved password. Two values fill password and confirm and press Save, as in the dialog that
     * creates one. The latest dialog is used, so repeated calls act on the same open dialog.
     */
    private static Dialog dialog(String... fields) {
        Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.password, R.id.confirm_password};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) d.findViewById(ids[i])).setText(fields[i]);
        }
        d.findViewById(fields.length == 1 ? R.id.enter_password : R.id.save_password).performClick();
        return d;
    }

    private static ChannelSetting setting(String id, int type) {
        // Scans all saved settings for the first match of id and type; here type 1 is used for
        // channels and type 2 for categories.
        for (ChannelSetting s : AppDatabase.getInstance(app()).appDao().getSettings()) {
            if (s.getId().equals(id) && s.type == type) {
                return s;
            }
        }
        // null when nothing was saved; callers read a field straight away, so a missing setting
        // fails the test.
        return null;
    }

    @Test
    public void startUpListsCategoriesPlaysFirstChannelAndShowsOverlayThenEpg() throws Exception {
        LiveActivity a = live();
        // The programme title is still empty when playback starts; the EPG arrives later.
        assertEquals("", text(a, R.id.epg_title));
        assertEquals("All channels|News|Sports|Kids|", rows(a, R.id.packages_Rv));
        // The first category, All channels, is built with id "-1".
        assertEquals("-1", ((Category) ((ListView) a.findViewById(R.id.packages_Rv)).getItemAtPosition(0)).getId());
        assertEquals(NEWS, rows(a, R.id.channels_Rv));
        assertTrue(player(a) instanceof SimpleExoPlayer);
        assertEquals("101.ts", playing(a));
        assertEquals("001", text(a, R.id.m_channel_number));
        assertEquals("News One", text(a, R.id.m_channel_title));
        assertEquals("News", text(a, R.id.m_channel_group));
        // Both the stream and the channel logo must have been fetched from the panel.
        idleUntil(() -> panel.requests().containsAll(java.util.Arrays.asList(
                "/live/demo/demo1234/101.ts", "/logo/101.png")), 10_000);
        idleUntil(() -> !text(a, R.id.epg_title).isEmpty(), 10_000);
        // The panel's programme runs from the current hour to the next; at 23 the end wraps to
        // "00:00" through the % 24.
        int hour = LocalTime.now().getHour();
        assertEquals(String.format("%02d:00", hour), text(a, R.id.epg_start));
        assertEquals(String.format("%02d:00", (hour + 1) % 24), text(a, R.id.epg_end));
        assertEquals("Morning News", text(a, R.id.epg_title));
        assertEquals("The news of the day.", text(a, R.id.epg_desc));
    }

    @Test
    public void keysZapShowOverlayPickNumberOpenMenuAndGoBack() throws Exception {
        LiveActivity a = live();
        // Up plays the next channel in the list (101 to 102) and updates the overlay; Down goes
        // back.
        key(a, KEYCODE_DPAD_UP);
        assertEquals("102.ts", playing(a));
        assertEquals("News Two", text(a, R.id.m_channel_title));
        key(a, KEYCODE_DPAD_DOWN);
        assertEquals("101.ts", playing(a));
        // The overlay shown by zapping is hidden after 8.1 seconds.
        idle(8100);
        assertFalse(shown(a, R.id.channel_details));
        // Right shows the overlay, which is still up at 7.5 seconds and gone by 8.1, so it hides
        // between those two times.
        key(a, KEYCODE_DPAD_RIGHT);
        idle(7500);
        assertTrue(shown(a, R.id.channel_details));
        idle(600);
        assertFalse(shown(a, R.id.channel_details));
        key(a, KEYCODE_DPAD_LEFT);
        assertTrue(shown(a, R.id.channel_details));
        // A digit shows in search_key at once, and 4.5 seconds later the list's third channel
        // plays and the field hides.
        key(a, KEYCODE_3);
        assertEquals("3", text(a, R.id.search_key));
        idle(4500);
        assertEquals("103.ts", playing(a));
        assertFalse(shown(a, R.id.search_key));
        // No row is numbered 9 in the three-channel list, so the field shows the no-match text.
        key(a, KEYCODE_9);
        assertEquals("No exist data", text(a, R.id.search_key));

        // Enter opens both menu panels. Back then closes the search view first, then the menu, and
        // only the third Back finishes the activity.
        key(a, KEYCODE_ENTER);
        assertTrue(shown(a, R.id.menu_layout) && shown(a, R.id.menu_layout_2));
        a.findViewById(R.id.search).performClick();
        idle(100);
        key(a, KEYCODE_BACK);
        assertFalse(shown(a, R.id.search_view));
        assertTrue(shown(a, R.id.menu_layout));
        key(a, KEYCODE_BACK);
        assertFalse(shown(a, R.id.menu_layout) || a.isFinishing());
        // The player is read before the last Back, so its state can still be checked once the
        // activity is finishing: it must be idle.
        Player p = player(a);
        key(a, KEYCODE_BACK);
        assertTrue(a.isFinishing());
        assertEquals(Player.STATE_IDLE, p.getPlaybackState());
    }

    @Test
    public void menuChannelClickPlaysItAndCategoryClickLoadsItsChannels() throws Exception {
        LiveActivity a = live();
        key(a, KEYCODE_ENTER);
        // Position 2 is Sports, since position 0 is All channels; its channels load
        // asynchronously.
        click(a, R.id.packages_Rv, 2);
        idleUntil(() -> rows(a, R.id.channels_Rv).equals("001 Sports One|002 Sports Two|003 Sports Extra|"), 5_000);
        // Clicking a channel plays it (105 is the second Sports channel), moves the overlay group
        // to Sports and closes the menu.
        click(a, R.id.channels_Rv, 1);
        assertEquals("105.ts", playing(a));
        assertEquals("Sports", text(a, R.id.m_channel_group));
        assertFalse(shown(a, R.id.menu_layout));
    }

    @Test
    public void lockedChannelAndCategoryAskThePasswordOrToCreateOne() throws Exception {
        LiveActivity a = live();
        // A saved password makes lock act at once instead of first asking to create one.
        AppUtils.putString("user_password", "12345");
        longPress(a, R.id.channels_Rv, 1).findViewById(R.id.btn_lock).performClick();
        longPress(a, R.id.packages_Rv, 2).findViewById(R.id.btn_lock).performClick();
        key(a, KEYCODE_ENTER);
        click(a, R.id.channels_Rv, 1);
        // A wrong password leaves playback on 101; the right one plays the locked channel.
        dialog("54321");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertEquals("101.ts", playing(a));
        click(a, R.id.channels_Rv, 1);
        dialog("12345");
        assertEquals("102.ts", playing(a));

        click(a, R.id.packages_Rv, 2);
        // An empty password is wrong too, and the list keeps News, where News Two now carries the
        // locked mark.
        dialog("");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertEquals(NEWS.replace("Two|", "Two (locked)|"), rows(a, R.id.channels_Rv));
        click(a, R.id.packages_Rv, 2);
        dialog("12345");
        idleUntil(() -> rows(a, R.id.channels_Rv).startsWith("001 Sports One"), 5_000);

        // With no saved password, a locked category opens the create-password dialog instead of
        // asking for one.
        AppUtils.putString("user_password", "");
        click(a, R.id.packages_Rv, 2);
        assertEquals(a.getString(R.string.create_pass), text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)));
    }

    @Test
    public void channelLongPressSavesFavouriteAndLockShownAnew() throws Exception {
        LiveActivity a = live();
        // Row 0 (101) becomes a favourite and row 2 (103) is locked; both are saved as type 1
        // settings at once.
        longPress(a, R.id.channels_Rv, 0).findViewById(R.id.btn_favorite).performClick();
        AppUtils.putString("user_password", "12345");
        longPress(a, R.id.channels_Rv, 2).findViewById(R.id.btn_lock).performClick();
        assertTrue(setting("101", 1).favorite);
        assertTrue(setting("103", 1).isLocked());

        // A fresh LiveActivity from the same home screen reads these settings back and marks the
        // rows with ★ and (locked).
        LiveActivity b = live();
        String marked = "001 News One ★|002 News Two|003 World News (locked)|";
        idleUntil(() -> rows(b, R.id.channels_Rv).equals(marked), 5_000);
        View popup = longPress(b, R.id.channels_Rv, 2);
        // On a locked row the popup offers removing the lock, which asks for the password.
        assertEquals(b.getString(R.string.remove_lock), text(popup.findViewById(R.id.btn_lock)));
        popup.findViewById(R.id.btn_lock).performClick();
        dialog("12345");
        // A second favourite click clears the mark, so the list and the saved settings return to
        // plain.
        longPress(b, R.id.channels_Rv, 0).findViewById(R.id.btn_favorite).performClick();
        assertEquals(NEWS, rows(b, R.id.channels_Rv));
        assertFalse(setting("103", 1).isLocked() || setting("101", 1).favorite);
    }

    @Test
    public void categoryLongPressMovesAndLocksAndTheOrderIsKept() throws Exception {
        LiveActivity a = live();
        // The popup stays usable after each move. Kids starts at position 3; up, up and down move
        // it 3 to 2 to 1 to 2, and its setting (id 3) saves that position as order 2.
        View popup = longPress(a, R.id.packages_Rv, 3);
        popup.findViewById(R.id.button_up).performClick();
        popup.findViewById(R.id.button_up).performClick();
        popup.findViewById(R.id.button_down).performClick();
        assertEquals("All channels|News|Kids|Sports|", rows(a, R.id.packages_Rv));
        assertEquals(2, setting("3", 2).getOrder());
        AppUtils.putString("user_password", "12345");
        // Locks the moved category through the same popup, with a password already saved.
        popup.findViewById(R.id.btn_lock).performClick();

        // The new activity keeps both the saved order and the lock mark; unlocking asks for the
        // password.
        LiveActivity b = live();
        idleUntil(() -> rows(b, R.id.packages_Rv).equals("All channels|News|Kids (locked)|Sports|"), 5_000);
        longPress(b, R.id.packages_Rv, 2).findViewById(R.id.btn_lock).performClick();
        dialog("12345");
        assertEquals("All channels|News|Kids|Sports|", rows(b, R.id.packages_Rv));
        assertFalse(setting("3", 2).isLocked());
    }

    @Test
    public void searchListsMatchesEmptyQueryRestoresAndAResultLoadsItsCategory() throws Exception {
        LiveActivity a = live();
        key(a, KEYCODE_ENTER);
        a.findViewById(R.id.search).performClick();
        assertTrue(shown(a, R.id.search_view));
        SearchView search = a.findViewById(R.id.search_view);
        // Matches come from every category and are numbered by their place in the result list.
        String matches = "001 News Two|002 Sports Two|003 Kids Two|";
        search.setQuery("Two", true);
        idleUntil(() -> rows(a, R.id.channels_Rv).equals(matches), 5_000);
        // An empty query brings back the channels of the current category.
        search.setQuery("", true);
        idleUntil(() -> rows(a, R.id.channels_Rv).equals(NEWS), 5_000);
        search.setQuery("Two", true);
        idleUntil(() -> rows(a, R.id.channels_Rv).equals(matches), 5_000);
        // The second match, Sports Two, plays; search closes and its own category, Sports, loads.
        click(a, R.id.channels_Rv, 1);
        assertEquals("105.ts", playing(a));
        assertFalse(shown(a, R.id.search_view));
        idleUntil(() -> rows(a, R.id.channels_Rv).equals("001 Sports One|002 Sports Two|003 Sports Extra|"), 5_000);
    }

    @Test
    public void scaleCyclesResizeModesAndTracksButtonOpensTheDialog() throws Exception {
        LiveActivity a = live();
        View tracks = a.findViewById(R.id.select_tracks_button);
        // Right after zapping the tracks button is disabled until the new stream is ready.
        key(a, KEYCODE_DPAD_UP);
        assertFalse(tracks.isEnabled());
        key(a, KEYCODE_ENTER);
        // Each click on the scale button moves to the next resize mode, from 1 to 4 and then back
        // to 0.
        for (int mode : new int[]{1, 2, 3, 4, 0}) {
            a.findViewById(R.id.me_btn_change_scale).performClick();
            idle(100);
            assertEquals(mode, ((PlayerView) a.findViewById(R.id.player_view)).getResizeMode());
        }
        idleUntil(tracks::isEnabled, 10_000);
        tracks.performClick();
        idle(200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The tracks dialog is shown as a dialog fragment.
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof DialogFragment);
    }

    @Test
    public void zapWrapsAndANumberSwitchesFourSecondsAfterItsLastDigit() throws Exception {
        LiveActivity a = live();
        // Down from the first channel wraps to the last (103), and Up from the last wraps to the
        // first.
        key(a, KEYCODE_DPAD_DOWN);
        assertEquals("103.ts", playing(a));
        key(a, KEYCODE_DPAD_UP);
        assertEquals("101.ts", playing(a));

        key(a, KEYCODE_ENTER);
        // All channels lists more than the three News channels, so numbers such as 007 exist.
        click(a, R.id.packages_Rv, 0);
        idleUntil(() -> rows(a, R.id.channels_Rv).startsWith("001 News One|002 News Two|003 World News|004"), 5_000);
        key(a, KEYCODE_BACK);
        // Digits typed within 900 ms join into "07". Nothing changes 3 seconds after the last
        // digit, and 107 plays by 4.5 seconds, so the switch happens between those two times.
        key(a, KEYCODE_0);
        idle(900);
        key(a, KEYCODE_7);
        assertEquals("07", text(a, R.id.search_key));
        idle(3000);
        assertEquals("101.ts", playing(a));
        idle(1500);
        assertEquals("107.ts", playing(a));
        assertEquals("007", text(a, R.id.m_channel_number));
        // Twelve digits match no channel number, so the field shows the no-match text and 107
        // keeps playing after 5 seconds.
        key(a, KEYCODE_1);
        for (int i = 0; i < 11; i++) {
            key(a, KEYCODE_2);
        }
        assertEquals("No exist data", text(a, R.id.search_key));
        idle(5000);
        assertEquals("107.ts", playing(a));
    }

    @Test
    public void leavingTheAppAndComingBackPlaysTheChannelAgain() throws Exception {
        LiveActivity a = live();
        key(a, KEYCODE_DPAD_UP);
        Player p = player(a);
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        // Pausing and stopping leaves the player idle. Coming back creates a new player, which
        // plays the channel chosen before leaving (102).
        android.callActivityOnPause(a);
        android.callActivityOnStop(a);
        assertEquals(Player.STATE_IDLE, p.getPlaybackState());
        android.callActivityOnRestart(a);
        android.callActivityOnStart(a);
        android.callActivityOnResume(a);
        assertTrue(player(a) != p);
        assertEquals("102.ts", playing(a));
    }

    @Test
    public void withNoCategoryButAllChannelsStartUpPlaysFromIt() throws Exception {
        // The panel is restarted with no live categories, so only All channels exists and start-up
        // plays from it.
        livePanel("[]");
        LiveActivity a = live();
        assertEquals("101.ts", playing(a));
        assertEquals("All channels", text(a, R.id.m_channel_group));
    }

    @Test
    public void anEmptyStartCategoryLeavesTheFirstPlayToTheNextListWithChannels() throws Exception {
        // Radio is the only category and start-up leaves playback waiting; opening All channels
        // starts the first play with 101.
        livePanel("[{\"id\": \"9\", \"name\": \"Radio\"}]");
        home = home();
        home.findViewById(R.id.btn_live).performClick();
        LiveActivity a = startNext(home);
        idleUntil(() -> rows(a, R.id.packages_Rv).equals("All channels|Radio|"), 5_000);
        // Lets start-up settle before opening the menu.
        idle(500);
        key(a, KEYCODE_ENTER);
        click(a, R.id.packages_Rv, 0);
        idleUntil(() -> playing(a) != null, 5_000);
        assertEquals("101.ts", playing(a));
    }

    @Test
    public void createPasswordNeedsBothFieldsFiveCharactersAndEqual() throws Exception {
        LiveActivity a = live();
        // Without a saved password, locking opens the create dialog.
        longPress(a, R.id.channels_Rv, 0).findViewById(R.id.btn_lock).performClick();
        // An empty field, four characters and two different values are each refused with their own
        // message. The dialog stays open and nothing is saved until both fields hold the same five
        // characters.
        Dialog d = dialog("", "12345");
        assertEquals(a.getString(R.string.pass_not_empty), ShadowToast.getTextOfLatestToast());
        dialog("1234", "1234");
        assertEquals(a.getString(R.string.pass_only_5_digits), ShadowToast.getTextOfLatestToast());
        dialog("12345", "12346");
        assertEquals(a.getString(R.string.pass_must_be_same), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing() && AppUtils.getString("user_password").isEmpty());
        dialog("12345", "12345");
        assertEquals(a.getString(R.string.password_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        assertEquals("12345", AppUtils.getString("user_password"));
    }

    @Test
    public void favouritesLocksAndOrderSurviveSigningInAgain() throws Exception {
        LiveActivity a = live();
        AppUtils.putString("user_password", "12345");
        // Favourite on News Two, lock on World News, then News is locked and moved down one place.
        longPress(a, R.id.channels_Rv, 1).findViewById(R.id.btn_favorite).performClick();
        longPress(a, R.id.channels_Rv, 2).findViewById(R.id.btn_lock).performClick();
        View popup = longPress(a, R.id.packages_Rv, 1);
        popup.findViewById(R.id.btn_lock).performClick();
        popup.findViewById(R.id.button_down).performClick();

        key(a, KEYCODE_BACK);
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(a);
        android.callActivityOnStop(a);
        // The activity is destroyed and the saved username cleared, and home is set to null so the
        // next live() signs in again.
        android.callActivityOnDestroy(a);
        AppUtils.putString("username", "");
        home = null;
        LiveActivity b = live();
        // The order and the lock survive the new sign-in; with News locked, the channel list opens
        // on Sports.
        assertEquals("All channels|Sports|News (locked)|Kids|", rows(b, R.id.packages_Rv));
        idleUntil(() -> rows(b, R.id.channels_Rv).equals("001 Sports One|002 Sports Two|003 Sports Extra|"), 5_000);
    }

    @Test
    public void theProgrammeIsOfTheChannelShownWhenItsCategoryLoadsWithinTheDelay() throws Exception {
        LiveActivity a = live();
        idleUntil(() -> text(a, R.id.epg_title).equals("Morning News"), 10_000);
        key(a, KEYCODE_ENTER);
        a.findViewById(R.id.search).performClick();
        ((SearchView) a.findViewById(R.id.search_view)).setQuery("One", true);
        // Searching "One" and choosing the third match, Kids One, loads the Kids category.
        idleUntil(() -> rows(a, R.id.channels_Rv).equals("001 News One|002 Sports One|003 Kids One|"), 5_000);
        click(a, R.id.channels_Rv, 2);
        idleUntil(() -> rows(a, R.id.channels_Rv).equals("001 Kids One|002 Kids Two|"), 5_000);
        // The programme shown must belong to Kids One, the channel now showing, not to an earlier
        // request.
        idleUntil(() -> !text(a, R.id.epg_title).isEmpty(), 10_000);
        assertEquals("Kids One", text(a, R.id.m_channel_title));
        assertEquals("Cartoons", text(a, R.id.epg_title));
    }

    @Test
    public void anOldSearchNeverReplacesTheCategoryWhenAChannelChanges() throws Exception {
        LiveActivity a = live();
        key(a, KEYCODE_ENTER);
        a.findViewById(R.id.search).performClick();
        ((SearchView) a.findViewById(R.id.search_view)).setQuery("Two", true);
        idleUntil(() -> rows(a, R.id.channels_Rv).equals("001 News Two|002 Sports Two|003 Kids Two|"), 5_000);
        // Back closes the search and the Sports category is chosen.
        key(a, KEYCODE_BACK);
        click(a, R.id.packages_Rv, 2);
        idleUntil(() -> rows(a, R.id.channels_Rv).startsWith("001 Sports One|"), 5_000);
        String sports = "001 Sports One|002 Sports Two|003 Sports Extra|";
        // Each favourite toggle reloads the list. After a second of app time the rows must still
        // be Sports, first with the ★ mark and then without, not the earlier search results.
        for (String list : new String[]{sports.replace("One|", "One ★|"), sports}) {
            longPress(a, R.id.channels_Rv, 0).findViewById(R.id.btn_favorite).performClick();
            idle(1000);
            assertEquals(list, rows(a, R.id.channels_Rv));
        }
    }

    @Test
    public void theMenuButtonsStayVisibleWhileTheOverlayShows() throws Exception {
        LiveActivity a = live();
        // Enter shows the overlay together with the menu.
        key(a, KEYCODE_ENTER);
        idle(100);
        assertTrue(shown(a, R.id.channel_details));
        // No visible view drawn after these buttons may overlap them.
        assertNotCovered(a.findViewById(R.id.search));
        assertNotCovered(a.findViewById(R.id.me_btn_change_scale));
        assertNotCovered(a.findViewById(R.id.select_tracks_button));
    }
}
