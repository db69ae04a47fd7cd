/*
 * Implements ViewModelProvider.Factory over the Dagger map of view model providers. Each create
 * looks up the requested class and asks its provider for an instance. ViewModelProvider keeps that
 * instance per owner, so create runs only when none is stored yet.
 */
package com.britetro.panoramauser.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Creates every view model of the app from the providers Dagger binds in ViewModelModule.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    /**
     * The keys are the classes named in ViewModelKey; the values build each view model with its
     * injected database.
     */
    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> creators;

    @Inject
    public ViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        this.creators = creators;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The lookup is by exact class, so a subclass or an unbound class gets null and the
        // exception below.
        Provider<ViewModel> creator = creators.get(modelClass);
        if (creator == null) {
            throw new IllegalArgumentException("Unknown view model " + modelClass);
        }
        // The cast holds because ViewModelModule files each binding under the class that binding
        // builds.
        return (T) creator.get();
    }
}
