/*
 * Lets the user pick a player for live, movies, series and on-demand playback from four spinners,
 * each offering the same two entries. The saved choice for each is read from AppUtils preferences
 * and shown as the spinner's position. It is written back as the position whenever a selection is
 * made. Other screens read these integer keys; OnDemandFragment, for instance, maps 0 to
 * VodVlcActivity and any other value to VodActivity.
 */
package com.britetro.panoramauser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.britetro.panoramauser.utils.AppUtils;

import flash.pro.v5.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerFragment extends Fragment {

    Spinner mLiveSpinner;
    Spinner mMoviesSpinner;
    Spinner mSeriesSpinner;
    Spinner mOnDemandSpinner;

    /**
     * Shared by all four spinner adapters; the order of entries fixes the stored values, 0 for the
     * first and 1 for the second.
     */
    private List<String> playerOptions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        // ButterKnife.bind fills the four spinner fields through PlayerFragment_ViewBinding, so it
        // must run before setupSpinners.
        ButterKnife.bind(this, view);

        setupSpinners();

        return view;
    }

    private void setupSpinners() {
        // Cleared first because the list is a field and onCreateView can run again when the view
        // is recreated, which would otherwise repeat the two entries.
        playerOptions.clear();
        playerOptions.add("vlcPlayer");
        playerOptions.add("exoPlayer");

        ArrayAdapter<String> livePlayerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, playerOptions);
        mLiveSpinner.setAdapter(livePlayerAdapter);

        ArrayAdapter<String> moviesPlayerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, playerOptions);
        mMoviesSpinner.setAdapter(moviesPlayerAdapter);

        ArrayAdapter<String> seriesPlayerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, playerOptions);
        mSeriesSpinner.setAdapter(seriesPlayerAdapter);

        ArrayAdapter<String> onDemandPlayerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, playerOptions);
        mOnDemandSpinner.setAdapter(onDemandPlayerAdapter);

        // Adapters must be set before setSelection, since a position only maps to an entry once
        // the spinner has its data.
        setupSelectionListeners();
    }

    private void setupSelectionListeners() {

        // A key that was never stored defaults to 1, the second entry.
        int live = AppUtils.preferences.getInt("live_player", 1);
        int movies = AppUtils.preferences.getInt("movies_player", 1);
        int series = AppUtils.preferences.getInt("series_player", 1);
        int onDemand = AppUtils.preferences.getInt("ondemand_player", 1);

        // Saved positions have to be 0 or 1 to match the two entries.
        mLiveSpinner.setSelection(live);
        mMoviesSpinner.setSelection(movies);
        mSeriesSpinner.setSelection(series);
        mOnDemandSpinner.setSelection(onDemand);

        // Spinner may report the initial selection to a listener as well, so these handlers can
        // write back the value just read; any later pick stores its position right away.
        mLiveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.putInt("live_player", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mMoviesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.putInt("movies_player", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSeriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.putInt("series_player", position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mOnDemandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.putInt("ondemand_player", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Gives focus to the live spinner so focus navigation starts there.
        mLiveSpinner.requestFocus();
    }
}
