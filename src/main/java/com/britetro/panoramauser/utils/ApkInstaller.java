/*
 * Downloads an APK on a new single-thread executor into cache/updates/update.apk. It then posts
 * back to the main thread either a toast with the error or the start of ACTION_INSTALL_PACKAGE.
 * The installer gets a FileProvider content URI for the file, under the authority package name
 * plus ".fileprovider". That provider must cover the cache "updates" folder, or getUriForFile
 * throws.
 */
package com.britetro.panoramauser.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Executors;

/**
 * Downloads an update APK into the cache and hands it to the package installer.
 */
public class ApkInstaller {
    private final Context context;

    public ApkInstaller(Context context) {
        this.context = context;
    }

    public void install(String url) {
        // Toast and startActivity are posted through this main-looper handler because the work
        // below runs on the executor's thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Executors.newSingleThreadExecutor().execute(() -> {
            File dir = new File(context.getCacheDir(), "updates");
            File apk = new File(dir, "update.apk");
            // If the folder cannot be made, opening the output stream throws an IOException and
            // the flow ends in the toast below.
            dir.mkdirs();
            // try-with-resources closes both streams, also on error. FileOutputStream replaces any
            // update.apk left from an earlier call.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream. With a non-empty buffer it blocks
                // until it has at least one byte, so the loop ends only at the end.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                mainHandler.post(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show());
                // Returns before building the intent, so a failed download never opens the
                // installer.
                return;
            }
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, uri);
            // The read grant lets the installer open the content URI. NEW_TASK lets a non-activity
            // context start the installer.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            mainHandler.post(() -> context.startActivity(intent));
        });
    }
}
