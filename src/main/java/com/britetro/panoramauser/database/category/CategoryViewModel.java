/*
 * Exposes the live category list as one LiveData query and writes edited categories back through
 * the same dao. loadCategories must run before getCategories, which returns null until then; the
 * list is created once and kept for later calls.
 */
package com.britetro.panoramauser.database.category;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.britetro.panoramauser.database.AppDao;
import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.model.Category;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Live categories in their saved order.
 */
public class CategoryViewModel extends ViewModel {
    private final AppDao dao;
    private LiveData<List<Category>> categories;

    @Inject
    public CategoryViewModel(AppDatabase db) {
        // The dao is taken once here, and every method of this view model goes through it.
        dao = db.appDao();
    }

    public void loadCategories() {
        // Repeated calls reuse the first query instead of opening another one.
        if (categories == null) {
            categories = dao.getCategories();
        }
    }

    public LiveData<List<Category>> getCategories() {
        return categories;
    }

    /**
     * Sends the whole list to the dao in one call. updateCategory below goes the same way with a
     * one-element list.
     */
    public void updateCategories(List<Category> list) {
        dao.updateCategories(list);
    }

    public void updateCategory(Category category) {
        dao.updateCategories(Collections.singletonList(category));
    }
}
