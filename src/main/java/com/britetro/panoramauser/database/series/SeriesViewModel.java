/*
 * Offers three series lists. The per-category list and the search results are driven through
 * switchMap by MutableLiveData inputs, so they stay the same objects and follow each setCategory
 * or setSearchQuery call. The full list is a single dao query made lazily by loadAll. getAllSeries
 * returns null until loadAll runs; the other two exist from construction but emit nothing until
 * their input is set.
 */
package com.britetro.panoramauser.database.series;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.britetro.panoramauser.database.AppDao;
import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.model.Series;

import java.util.List;

import javax.inject.Inject;

/**
 * All series, one category's series, or a search.
 */
public class SeriesViewModel extends ViewModel {
    private final AppDao dao;
    private final MutableLiveData<String> categoryId = new MutableLiveData<>();
    private final MutableLiveData<String> query = new MutableLiveData<>();
    private final LiveData<List<Series>> seriesByCategory;
    private final LiveData<List<Series>> searchResults;
    private LiveData<List<Series>> allSeries;

    @Inject
    public SeriesViewModel(AppDatabase db) {
        dao = db.appDao();
        // switchMap passes a String here, so dao::getSeries resolves to the overload that takes
        // the category id. loadAll uses the no-argument one.
        seriesByCategory = Transformations.switchMap(categoryId, dao::getSeries);
        searchResults = Transformations.switchMap(query, dao::searchSeries);
    }

    public void setCategory(String id) {
        // Each call swaps the query behind seriesByCategory, and the old category's results stop
        // arriving.
        categoryId.setValue(id);
    }

    public LiveData<List<Series>> getSeriesByCategory() {
        return seriesByCategory;
    }

    public void setSearchQuery(String text) {
        query.setValue(text);
    }

    public LiveData<List<Series>> getSearchResults() {
        return searchResults;
    }

    public void loadAll() {
        // Only the first call queries; later ones keep the same LiveData for existing observers.
        if (allSeries == null) {
            allSeries = dao.getSeries();
        }
    }

    public LiveData<List<Series>> getAllSeries() {
        return allSeries;
    }
}
