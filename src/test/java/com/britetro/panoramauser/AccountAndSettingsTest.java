/*
 * Robolectric tests of the home screen's account and settings actions. They click views, let the
 * main looper run with idle or idleUntil, and check results in views, toasts, dialogs, started
 * intents, saved preferences and the requests the stub panel received. The update tests expect the
 * stub panel to offer version 4.7 to an app at 4.6.
 */
package com.britetro.panoramauser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.britetro.panoramauser.activities.HomeActivity;
import com.britetro.panoramauser.activities.SplashScreen;
import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import flash.pro.v5.R;
import panel.PanelServer;

/** Account, change password, run on start-up, update check and reset. */
public class AccountAndSettingsTest extends AppTestBase {

    private static String text(Object from, int id) {
        // Reads the text from a dialog or the home activity; any other object fails the cast.
        TextView view = from instanceof Dialog ? ((Dialog) from).findViewById(id) : ((HomeActivity) from).findViewById(id);
        return view.getText().toString();
    }

    private static HomeActivity open(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        // Idles so the opened section is laid out before the caller looks up its views.
        idle(200);
        return home;
    }

    /** Fills the three password fields and clicks Save; returns the toast. */
    private static String save(HomeActivity home, String old, String pass, String confirm) {
        ((EditText) home.findViewById(R.id.old_password)).setText(old);
        ((EditText) home.findViewById(R.id.password)).setText(pass);
        ((EditText) home.findViewById(R.id.confirm_password)).setText(confirm);
        home.findViewById(R.id.save_password).performClick();
        idle(100);
        // The latest toast is read, so a save that shows no toast would return an earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a button and waits for a new dialog. */
    private static Dialog dialogAfter(Runnable click) {
        // Remembers the current dialog so the wait below can tell, by reference, when a different
        // one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        click.run();
        idleUntil(() -> ShadowDialog.getLatestDialog() != before, 10_000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void accountShowsTheSignedInAccount() {
        HomeActivity home = open(home(), R.id.btn_account);
        assertEquals("demo", text(home, R.id.tv_userCode));
        assertEquals("2027-12-31", text(home, R.id.tv_expireDate));
        assertEquals("2025-01-15", text(home, R.id.tv_createDate));
        assertEquals("0", text(home, R.id.tv_isTrial));
        // The shown version is the app's own. It is lower than the 4.7 that the stub panel offers.
        assertEquals("4.6", text(home, R.id.tv_version));
    }

    @Test
    public void changePasswordChecksItsFieldsThenSaves() {
        HomeActivity home = open(home(), R.id.btn_settings);
        // The old password is checked first. With none saved, "x" is wrong, while an empty old
        // password matches the unsaved "".
        assertEquals(home.getString(R.string.wrong_old_password), save(home, "x", "12345", "12345"));
        assertEquals(home.getString(R.string.pass_not_empty), save(home, "", "", "12345"));
        // "1234" fails the five-digit rule before the two fields are compared.
        assertEquals(home.getString(R.string.pass_only_5_digits), save(home, "", "1234", "1234"));
        assertEquals(home.getString(R.string.pass_must_be_same), save(home, "", "12345", "12346"));
        // None of the failing attempts saved a password.
        assertEquals("", AppUtils.getString("user_password"));
        assertEquals(home.getString(R.string.password_saved), save(home, "", "12345", "12345"));
        assertEquals("12345", AppUtils.getString("user_password"));
        // A successful save empties all three fields.
        assertEquals("", text(home, R.id.old_password) + text(home, R.id.password) + text(home, R.id.confirm_password));
        // With 12345 now saved, an empty old password no longer matches.
        assertEquals(home.getString(R.string.wrong_old_password), save(home, "", "54321", "54321"));
    }

    @Test
    public void runOnStartUpIsSavedAndStartsTheAppAfterBoot() {
        HomeActivity home = open(home(), R.id.btn_settings);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        // Before the switch is on, a boot broadcast starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());

        home.findViewById(R.id.runOnStart).performClick();
        // The click saves runOnStartUp at once, with no Save step.
        assertTrue(AppUtils.preferences.getBoolean("runOnStartUp", false));
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        // Once the switch is on, the same broadcast starts SplashScreen.
        assertEquals(SplashScreen.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateDialogDownloadsTheApkAndStartsTheInstaller() {
        HomeActivity home = open(home(), R.id.btn_settings);
        Dialog dialog = dialogAfter(() -> home.findViewById(R.id.update_btn).performClick());
        // The update button asks the panel's /api/update before the dialog appears.
        assertTrue(panel.requests().contains("/api/update"));
        assertEquals(home.getString(R.string.update_message_title), text(dialog, R.id.dialog_title));
        assertEquals(home.getString(R.string.update_message), text(dialog, R.id.dialog_text));
        dialog.findViewById(R.id.yes_button).performClick();
        // Waits because the download runs on a background thread and the installer start is posted
        // back to the main thread.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10_000);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The APK is fetched from the panel's path for version 4.7.
        assertTrue(panel.requests().contains("/apk/panoramauser-4.7.apk"));
        // The data URI is the FileProvider address of the file ApkInstaller saved under
        // cache/updates.
        assertEquals("content://com.britetro.panoramauser.fileprovider/updates/update.apk", install.getDataString());
    }

    @Test
    public void updateCheckWithoutUpdateShowsThePanelsMessage() throws Exception {
        Path data = Files.createTempFile("panel", ".json");
        // A copy of the stub data with "4.7" replaced by "4.6", so this panel offers the app's own
        // version.
        Files.writeString(data, Files.readString(Paths.get("stubs/panel/panel-data.json")).replace("\"4.7\"", "\"4.6\""));
        PanelServer current = PanelServer.start(0, data);
        try {
            HomeActivity home = open(home(), R.id.btn_settings);
            // server_url is switched after the screen opens, so only the update check goes to this
            // server.
            AppUtils.putString("server_url", current.url());
            home.findViewById(R.id.update_btn).performClick();
            idleUntil(() -> "No update available".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        } finally {
            // Stops the server and deletes the file even when an assertion fails.
            current.stop();
            Files.delete(data);
        }
    }

    @Test
    public void resetAsksThePasswordThenClearsAllAndAsksToSignIn() throws Exception {
        HomeActivity home = open(home(), R.id.btn_settings);
        // Saves 12345 so the reset has a password to check against.
        save(home, "", "12345", "12345");
        Dialog ask = dialogAfter(() -> home.findViewById(R.id.reset_btn).performClick());
        ((EditText) ask.findViewById(R.id.password)).setText("54321");
        ask.findViewById(R.id.enter_password).performClick();
        // The wrong-password toast is checked before idling, so it appears right after the click.
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        idle(100);

        Dialog ask2 = dialogAfter(() -> home.findViewById(R.id.reset_btn).performClick());
        ((EditText) ask2.findViewById(R.id.password)).setText("12345");
        // The right password replaces the password prompt with a confirm dialog.
        Dialog confirm = dialogAfter(() -> ask2.findViewById(R.id.enter_password).performClick());
        assertEquals(home.getString(R.string.reset_app), text(confirm, R.id.dialog_title));
        confirm.findViewById(R.id.yes_button).performClick();

        // Reset clears the panel account and the local password.
        assertEquals("", AppUtils.getString("username") + AppUtils.getString("password")
                + AppUtils.getString("user_password"));
        // The database is emptied as well: movie "501" from the stub data is gone.
        assertNull(AppDatabase.getInstance(app()).appDao().getMovie("501"));
        SplashScreen splash = startNext(home);
        idle(500);
        // The splash screen stays at sign-in, with no saved account to move on with.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(((EditText) splash.findViewById(R.id.username)).getText().length() > 0);
    }
}
