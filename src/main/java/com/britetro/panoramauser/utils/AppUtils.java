/*
 * Static settings over the "panoramauser" SharedPreferences file. init must run before any getter
 * or setter, because preferences is null until then. init also seeds server_url from the string
 * resource, but only once.
 */
package com.britetro.panoramauser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import flash.pro.v5.R;

/**
 * The app's settings, in one SharedPreferences file. A missing string reads as "".
 */
public class AppUtils {
    public static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("panoramauser", Context.MODE_PRIVATE);
        // Seeds the default only when the key is absent, so a server_url saved later survives the
        // next init.
        if (!preferences.contains("server_url")) {
            putString("server_url", context.getString(R.string.server_url));
        }
    }

    public static String getString(String key) {
        // Missing keys read as "", never null.
        return preferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // immediate getString sees it.
        preferences.edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int dpToPx(Context context, float dp) {
        // For example, 8 dp at density 2.0 gives 16 px, and 1.5 dp at density 1.5 gives 2.25,
        // which rounds to 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
