/*
 * Declares, through Dagger's ContributesAndroidInjector, one generated subcomponent for each
 * listed activity and fragment. With it, AndroidInjection can fill their @Inject fields from the
 * app component's bindings. A screen that is not listed fails at run time when it asks to be
 * injected.
 */
package com.britetro.panoramauser.di;

import com.britetro.panoramauser.activities.LiveActivity;
import com.britetro.panoramauser.activities.LiveActivityVlc;
import com.britetro.panoramauser.fragment.MoviesFragment;
import com.britetro.panoramauser.fragment.OnDemandFragment;
import com.britetro.panoramauser.fragment.SeriesFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * One injector for each screen that calls AndroidInjection or AndroidSupportInjection.
 */
@Module
public abstract class ActivityBindingModule {
    /**
     * Dagger reads only the return type, which picks the screen; the method name is not used.
     */
    @ContributesAndroidInjector
    abstract LiveActivity liveActivity();

    @ContributesAndroidInjector
    abstract LiveActivityVlc liveActivityVlc();

    @ContributesAndroidInjector
    abstract MoviesFragment moviesFragment();

    @ContributesAndroidInjector
    abstract SeriesFragment seriesFragment();

    @ContributesAndroidInjector
    abstract OnDemandFragment onDemandFragment();
}
