/*
 * Shows the default channel list as an on-demand grid and starts playback of a tapped channel.
 * Channels come from ChannelViewModel into an OnDemandAdapter. A click reads the stored player
 * choice, picks VodVlcActivity for 0 and VodActivity otherwise, and passes a link that UrlBuilder
 * makes from the stream id, a start time 20 hours back and a matching duration. The choice is the
 * ondemand_player value that PlayerFragment writes from its on-demand spinner.
 */
package com.britetro.panoramauser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.britetro.panoramauser.activities.VodActivity;
import com.britetro.panoramauser.activities.VodVlcActivity;
import com.britetro.panoramauser.adapter.OnDemandAdapter;
import com.britetro.panoramauser.viewmodel.ViewModelFactory;
import com.britetro.panoramauser.model.Channel;
import com.britetro.panoramauser.database.channel.ChannelViewModel;
import com.britetro.panoramauser.utils.AppUtils;
import com.britetro.panoramauser.utils.GridLayoutManager;
import com.britetro.panoramauser.utils.UrlBuilder;

import dagger.android.support.AndroidSupportInjection;

import flash.pro.v5.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class OnDemandFragment extends BaseFragment implements OnDemandAdapter.OnDemandClickListener {
    RecyclerView mRecyclerView;

    @Inject
    ViewModelFactory viewModelFactory;

    private ChannelViewModel viewModel;

    private int playerType;

    private OnDemandAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ChannelViewModel.class);

        // setupRecycler runs before loadVideos so the adapter exists when the first channel list
        // arrives.
        setupRecycler();
        loadVideos();
        // Read once per view creation, so a change made in PlayerFragment takes effect the next
        // time this view is built.
        playerType = AppUtils.preferences.getInt("ondemand_player", 1);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injected in onCreate so viewModelFactory is ready by onViewCreated.
        AndroidSupportInjection.inject(this);
    }

    private void loadVideos() {
        viewModel.loadDefaultChannels();
        // Observed with the fragment itself as lifecycle owner; each update replaces the adapter's
        // list, and setItems ignores a null list.
        viewModel.getDefaultChannels().observe(this, new Observer<List<Channel>>() {
            @Override
            public void onChanged(List<Channel> channels) {
                adapter.setItems(channels);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

        Intent intent;
        // Index 0 matches the first spinner entry in PlayerFragment, vlcPlayer; the default 1
        // picks VodActivity.
        if (playerType == 0)
            intent = new Intent(getActivity(), VodVlcActivity.class);
        else
            intent = new Intent(getActivity(), VodActivity.class);

        intent.putExtra("movie", "onDemand");
        intent.putExtra("name", adapter.getItem(position).getName());
        intent.putExtra("image", adapter.getItem(position).getImage());
        // The stream id is turned into a string and given the m3u8 extension.
        String url = buildStreamUrl(String.valueOf(adapter.getItem(position).getStreamId()), "m3u8");
        intent.putExtra("link", url);
        startActivity(intent);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ondemand;
    }

    private String buildStreamUrl(String channelID, String ext) {

        // The duration is HOURS.toMinutes(20) = "1200", and the start offset is
        // HOURS.toMillis(20) = 72,000,000 ms.
        int hours = 20;
        String duration = String.valueOf(TimeUnit.HOURS.toMinutes(hours));

        // Epoch milliseconds of the current moment; subtracting 20 hours below gives the start of
        // the window.
        long now = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00")).getTime().getTime();
        long hoursToMillis = TimeUnit.HOURS.toMillis(hours);

        long start = now - hoursToMillis;
        // Formats the start as year-month-day, a colon, then hour and minute joined by a hyphen.
        String startTime = DateFormat.format("yyyy-MM-dd:kk-mm", new Date(start)).toString();

        return UrlBuilder.build(channelID, startTime, duration, ext);
    }

    public void setupRecycler() {
        adapter = new OnDemandAdapter(getActivity(), this);
        // Uses the project's GridLayoutManager from utils with a span count of 3 in horizontal
        // orientation.
        GridLayoutManager layoutManager =
                new GridLayoutManager(getContext(), 3, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
    }
}
