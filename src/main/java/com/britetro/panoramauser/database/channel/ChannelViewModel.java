package com.britetro.panoramauser.database.channel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.britetro.panoramauser.database.AppDao;
import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.model.Channel;

import java.util.List;

import javax.inject.Inject;

/**
 * Live channels: all of them (the "All channels" category, id "-1"), one category's, or a search.
 * Only the list last asked for delivers. Room delivers every live query over Channel again after
 * each update, and the screens never remove their observers, so an older list would else come back.
 */
public class ChannelViewModel extends ViewModel {
    private final AppDao dao;
    private LiveData<List<Channel>> categoryChannels;
    private LiveData<List<Channel>> searchResults;
    private LiveData<List<Channel>> defaultChannels;
    private LiveData<List<Channel>> current;

    @Inject
    public ChannelViewModel(AppDatabase db) {
        dao = db.appDao();
    }

    private LiveData<List<Channel>> whileCurrent(LiveData<List<Channel>> source) {
        MediatorLiveData<List<Channel>> list = new MediatorLiveData<>();
        list.addSource(source, channels -> {
            if (current == list) {
                list.setValue(channels);
            } else {
                list.removeSource(source);
            }
        });
        current = list;
        return list;
    }

    public void loadDefaultChannels() {
        defaultChannels = whileCurrent(dao.getChannels());
    }

    public LiveData<List<Channel>> getDefaultChannels() {
        return defaultChannels;
    }

    public void setCategoryId(String id) {
        categoryChannels = whileCurrent(dao.getChannels(id));
    }

    public LiveData<List<Channel>> getCategoryChannels() {
        return categoryChannels;
    }

    public void search(String text) {
        searchResults = whileCurrent(dao.searchChannels(text));
    }

    public LiveData<List<Channel>> getSearchResults() {
        return searchResults;
    }

    public void updateChannel(Channel channel) {
        dao.updateChannel(channel);
    }
}
