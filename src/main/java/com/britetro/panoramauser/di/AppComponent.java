/*
 * The root Dagger component joins the database, view model and screen-injector modules, and it
 * injects QuickPlayerApp. Its factory takes the Application, which AppModule needs to open the
 * database.
 */
package com.britetro.panoramauser.di;

import android.app.Application;

import com.britetro.panoramauser.QuickPlayerApp;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

/**
 * AndroidSupportInjectionModule supplies the maps that the contributed screen injectors are
 * collected into.
 */
@Component(modules = {AndroidSupportInjectionModule.class, AppModule.class, ViewModelModule.class,
        ActivityBindingModule.class})
public interface AppComponent extends AndroidInjector<QuickPlayerApp> {
    @Component.Factory
    interface Factory {
        AppComponent create(@BindsInstance Application application);
    }
}
