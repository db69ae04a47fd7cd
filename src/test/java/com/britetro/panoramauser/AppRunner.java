/*
 * Runs the app end to end under Robolectric with native drawing, against the panel server started
 * by the base class. It signs in on SplashScreen with the username and password system properties,
 * follows the started intent into HomeActivity, and clicks each section button in turn. It then
 * opens live TV through the Live button. After every step, show prints the texts of the visible
 * views and saves the window as a PNG under target/screens. If sign-in starts no activity, the run
 * ends after the splash capture.
 */
package com.britetro.panoramauser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetro.panoramauser.activities.HomeActivity;
import com.britetro.panoramauser.activities.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import flash.pro.v5.R;

/**
 * The start command (README): signs in with -Dusername/-Dpassword on SplashScreen, then opens the home
 * screen and each part it reaches; prints what each screen shows and saves it to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends AppTestBase {

    @Test
    public void run() throws Exception {
        // Printed first so the output records which local server URL, on a free port, answered the
        // run.
        System.out.println("Panel stand-in at " + panel.url());
        // A missing property becomes empty text, so sign-in is still attempted.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ((TextView) splash.findViewById(R.id.username)).setText(System.getProperty("username", ""));
        ((TextView) splash.findViewById(R.id.password)).setText(System.getProperty("password", ""));
        splash.findViewById(R.id.sign_in).performClick();
        // Waits until sign-in either started an activity or hid the loading view without moving
        // on, for at most 15 seconds; otherwise idleUntil throws. peek leaves the intent queued so
        // it can be taken below.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null
                || splash.findViewById(R.id.loading).getVisibility() != View.VISIBLE, 15_000);
        show("splash", splash);
        // getNextStartedActivity removes the queued intent; null means sign-in did not leave the
        // splash screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            return;
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        show("home", home);
        // Paired by index with names, so both arrays must keep the same length and order; each
        // name becomes the capture's file name.
        int[] buttons = {R.id.btn_movies, R.id.btn_series, R.id.btn_catchup, R.id.btn_player, R.id.btn_account,
                R.id.btn_settings};
        String[] names = {"movies", "series", "catchup", "player", "account", "settings"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Each section loads its content asynchronously, so 1.5 seconds of app time pass
            // before the capture.
            idle(1500);
            show(names[i], home);
        }
        // Live starts a separate activity rather than changing the home screen, so it is built
        // from the intent that the click recorded.
        home.findViewById(R.id.btn_live).performClick();
        Activity live = startNext(home);
        idle(3000);
        show("live", live);
    }

    /**
     * Prints the texts under the window's decor view, then draws that same view into a bitmap and
     * writes it as target/screens/<name>.png, replacing any earlier file of that name.
     */
    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + text);
        // The bitmap takes the laid-out size of the decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /**
     * Walks the tree depth first and in child order, appending each non-empty text as " [text]". A
     * view that is not VISIBLE is skipped together with its whole subtree, so hidden panels add
     * nothing to the output.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
