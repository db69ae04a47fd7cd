/*
 * Holds the series category list as a LiveData query, made once on the first loadCategories call.
 * getCategories returns null until that call.
 */
package com.britetro.panoramauser.database.series;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.model.SeriesCategory;

import java.util.List;

import javax.inject.Inject;

/**
 * Series categories.
 */
public class CategoryViewModel extends ViewModel {
    private final AppDatabase db;
    private LiveData<List<SeriesCategory>> categories;

    @Inject
    public CategoryViewModel(AppDatabase db) {
        this.db = db;
    }

    public void loadCategories() {
        // Later calls keep the first query, so existing observers stay on it.
        if (categories == null) {
            categories = db.appDao().getSeriesCategories();
        }
    }

    public LiveData<List<SeriesCategory>> getCategories() {
        return categories;
    }
}
