/*
 * Application object that prepares process-wide helpers before any screen runs: AppUtils first,
 * then the Dagger component that fills androidInjector, which dagger.android reads through
 * androidInjector(). It also builds ExoPlayer renderer factories and hands out one lazily created
 * DownloadTracker to every caller.
 */
package com.britetro.panoramauser;

import android.app.Application;

import com.britetro.panoramauser.di.DaggerAppComponent;
import com.britetro.panoramauser.utils.AppUtils;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

public class QuickPlayerApp extends Application implements HasAndroidInjector {
    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    private DownloadTracker downloadTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or receiver code of the process, so
        // AppUtils.preferences is ready when BootReceiver and the screens read it.
        AppUtils.init(this);
        // Builds the component for this application and injects androidInjector; the field stays
        // null until this line runs.
        DaggerAppComponent.factory().create(this).inject(this);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    /**
     * Decoder extensions are used when present, and preferred over the platform decoders when asked.
     */
    public RenderersFactory buildRenderersFactory(boolean preferExtensionRenderer) {
        // PREFER tries extension decoders before the platform ones. ON keeps the platform decoders
        // first and uses extensions only when none of them fits.
        int extensionRendererMode = preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
        return new DefaultRenderersFactory(this).setExtensionRendererMode(extensionRendererMode);
    }

    /**
     * Created on the first call; every later call returns the same tracker.
     */
    public DownloadTracker getDownloadTracker() {
        if (downloadTracker == null) {
            downloadTracker = new DownloadTracker(this);
        }
        return downloadTracker;
    }
}
