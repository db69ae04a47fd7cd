/*
 * Turns two inputs, a category id and a search text, into two movie lists. Each setter pushes a
 * value into a MutableLiveData, and switchMap replaces the observed dao query with one built from
 * the new value. The returned LiveData objects therefore never change and observers attach once.
 * Neither list emits until its input has been set.
 */
package com.britetro.panoramauser.database.movies;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.britetro.panoramauser.database.AppDao;
import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.model.Movie;

import java.util.List;

import javax.inject.Inject;

/**
 * One category's movies, or a search over all movies.
 */
public class MovieViewModel extends ViewModel {
    /**
     * Each new value here makes switchMap call dao.getMovies with it and drop the previous query's
     * results.
     */
    private final MutableLiveData<String> categoryId = new MutableLiveData<>();
    private final MutableLiveData<String> query = new MutableLiveData<>();
    private final LiveData<List<Movie>> movies;
    private final LiveData<List<Movie>> searchResults;

    @Inject
    public MovieViewModel(AppDatabase db) {
        AppDao dao = db.appDao();
        // switchMap runs only while the resulting LiveData is observed. An id set with no observer
        // is used once one attaches.
        movies = Transformations.switchMap(categoryId, dao::getMovies);
        searchResults = Transformations.switchMap(query, dao::searchMovies);
    }

    public void loadCategoryMovies(String id) {
        // setValue must be called on the main thread. Setting the same id again still starts a
        // fresh query.
        categoryId.setValue(id);
    }

    public LiveData<List<Movie>> getMovies() {
        return movies;
    }

    public void searchMovies(String text) {
        query.setValue(text);
    }

    public LiveData<List<Movie>> getSearchResults() {
        return searchResults;
    }
}
