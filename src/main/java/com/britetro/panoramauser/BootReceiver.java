/*
 * Relaunches the app once the device has finished booting, but only when the stored "runOnStartUp"
 * preference is true. It opens the sign-in splash screen, which then signs in and loads the lists.
 */
package com.britetro.panoramauser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britetro.panoramauser.activities.SplashScreen;
import com.britetro.panoramauser.utils.AppUtils;

/**
 * Starts the app after the device boots when "run on start-up" is set.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored. A missing preference counts as false, so
        // launching at start-up is opt-in.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && AppUtils.preferences.getBoolean("runOnStartUp", false)) {
            Intent start = new Intent(context, SplashScreen.class);
            // A receiver's context is not an activity, so the started activity needs a task of its
            // own.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
        }
    }
}
