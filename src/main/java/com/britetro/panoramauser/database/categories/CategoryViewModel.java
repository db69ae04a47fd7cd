/*
 * Holds the movie category list as a LiveData query from the shared AppDatabase. The query is
 * created on the first loadCategories call and then returned by getCategories.
 */
package com.britetro.panoramauser.database.categories;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.model.MovieCategory;

import java.util.List;

import javax.inject.Inject;

/**
 * Movie categories.
 */
public class CategoryViewModel extends ViewModel {
    private final AppDatabase db;
    /**
     * Stays null until loadCategories runs, so getCategories returns null before that call.
     */
    private LiveData<List<MovieCategory>> categories;

    @Inject
    public CategoryViewModel(AppDatabase db) {
        this.db = db;
    }

    public void loadCategories() {
        // Later calls keep the first LiveData, so observers already attached to it stay attached
        // and no second query starts.
        if (categories == null) {
            categories = db.appDao().getMovieCategories();
        }
    }

    public LiveData<List<MovieCategory>> getCategories() {
        return categories;
    }
}
