package com.britetro.panoramauser.database.order;

import androidx.lifecycle.ViewModel;

import com.britetro.panoramauser.database.AppDao;
import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.model.ChannelSetting;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Saves favourites, locks and order as ChannelSetting rows (type 1 channel, 2 category). The live
 * screens fetch it as a view model.
 */
public class ChannelOrderDao extends ViewModel {
    private final AppDao dao;

    @Inject
    public ChannelOrderDao(AppDatabase db) {
        dao = db.appDao();
    }

    public void insert(ChannelSetting setting) {
        dao.insertSettings(Collections.singletonList(setting));
    }

    public void insertAll(List<ChannelSetting> settings) {
        dao.insertSettings(settings);
    }
}
