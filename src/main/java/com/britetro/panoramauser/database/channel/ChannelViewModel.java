package com.britetro.panoramauser.database.channel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.britetro.panoramauser.database.AppDao;
import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.model.Channel;

import java.util.List;

import javax.inject.Inject;

/**
 * Live channels: all of them (the "All channels" category, id "-1"), one category's, or a search.
 */
public class ChannelViewModel extends ViewModel {
    private final AppDao dao;
    private final MutableLiveData<String> categoryId = new MutableLiveData<>();
    private final MutableLiveData<String> query = new MutableLiveData<>();
    private final LiveData<List<Channel>> categoryChannels;
    private final LiveData<List<Channel>> searchResults;
    private LiveData<List<Channel>> defaultChannels;

    @Inject
    public ChannelViewModel(AppDatabase db) {
        dao = db.appDao();
        categoryChannels = Transformations.switchMap(categoryId, dao::getChannels);
        searchResults = Transformations.switchMap(query, dao::searchChannels);
    }

    public void loadDefaultChannels() {
        if (defaultChannels == null) {
            defaultChannels = dao.getChannels();
        }
    }

    public LiveData<List<Channel>> getDefaultChannels() {
        return defaultChannels;
    }

    public void setCategoryId(String id) {
        categoryId.setValue(id);
    }

    public LiveData<List<Channel>> getCategoryChannels() {
        return categoryChannels;
    }

    public void search(String text) {
        query.setValue(text);
    }

    public LiveData<List<Channel>> getSearchResults() {
        return searchResults;
    }

    public void updateChannel(Channel channel) {
        dao.updateChannel(channel);
    }
}
