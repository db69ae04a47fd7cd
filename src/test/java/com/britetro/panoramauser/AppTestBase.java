package com.britetro.panoramauser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.britetro.panoramauser.activities.HomeActivity;
import com.britetro.panoramauser.activities.SplashScreen;
import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.utils.AppUtils;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import flash.pro.v5.R;
import panel.PanelServer;

/**
 * Starts the panel stand-in on a free port of 127.0.0.1 and points the app's server setting at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public abstract class AppTestBase {
    protected PanelServer panel;

    @Before
    public void startPanel() throws Exception {
        panel = PanelServer.start(0, Paths.get("stubs/panel/panel-data.json"));
        AppUtils.putString("server_url", panel.url());
    }

    /** Restarts the panel with these live categories (a JSON array) in place of its own. */
    protected void livePanel(String categories) throws Exception {
        panel.stop();
        Path file = Files.createTempFile("panel", ".json");
        JsonObject data = new JsonParser().parse(new String(
                Files.readAllBytes(Paths.get("stubs/panel/panel-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.add("live_categories", new JsonParser().parse(categories));
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        panel = PanelServer.start(0, file);
        AppUtils.putString("server_url", panel.url());
    }

    @After
    public void stopPanel() throws Exception {
        panel.stop();
        Glide.tearDown();
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Moves Robolectric's clock until cond holds: the app's HTTP and Room work runs on other threads. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets ms of the app's time pass, with its other threads running. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in on SplashScreen and returns the intent it starts (null if it stays). */
    protected Intent signIn(String user, String pass) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ((EditText) splash.findViewById(R.id.username)).setText(user);
        ((EditText) splash.findViewById(R.id.password)).setText(pass);
        splash.findViewById(R.id.sign_in).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null
                || splash.findViewById(R.id.loading).getVisibility() != android.view.View.VISIBLE, 10_000);
        return next[0];
    }

    /** Signs in with the demo account and opens the home screen. */
    protected HomeActivity home() {
        Intent intent = signIn("demo", "demo1234");
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Starts the activity that from last started, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fails when a visible view drawn after v (a later sibling of v or of its parents) overlaps it. */
    protected static void assertNotCovered(View v) {
        Rect area = area(v);
        if (area.isEmpty()) {
            throw new AssertionError("not laid out");
        }
        for (View child = v; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
                View over = parent.getChildAt(i);
                if (over.getVisibility() == View.VISIBLE && Rect.intersects(area, area(over))) {
                    throw new AssertionError(over.getResources().getResourceEntryName(over.getId()) + " covers it");
                }
            }
        }
    }

    private static Rect area(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
