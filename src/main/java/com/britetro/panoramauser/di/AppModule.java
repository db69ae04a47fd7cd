/*
 * Provides AppDatabase to the graph from the Application bound in AppComponent's factory.
 */
package com.britetro.panoramauser.di;

import android.app.Application;

import com.britetro.panoramauser.database.AppDatabase;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
    /**
     * This method has no scope annotation, so each injection calls getInstance again.
     */
    @Provides
    static AppDatabase provideDatabase(Application application) {
        return AppDatabase.getInstance(application);
    }
}
