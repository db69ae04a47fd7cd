/*
 * Shows series in a horizontally scrolling two-span grid, with a radio list of categories and a
 * search box that change what the grid shows. onViewCreated gets both view models from the
 * injected factory, builds the grid, sets up search, loads every series and then starts watching
 * categories. The three sources are all series, one category or a search query, and each ends in
 * seriesAdapter.setSeries, so whichever LiveData emits last decides the grid's contents. Tapping
 * an item opens SeriesDetailsActivity with the poster as a shared-element transition.
 */
package com.britetro.panoramauser.fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.britetro.panoramauser.activities.SeriesDetailsActivity;
import com.britetro.panoramauser.adapter.SeriesAdapter;
import com.britetro.panoramauser.database.series.CategoryViewModel;
import com.britetro.panoramauser.database.series.SeriesViewModel;
import com.britetro.panoramauser.viewmodel.ViewModelFactory;
import com.britetro.panoramauser.model.SeriesCategory;
import com.britetro.panoramauser.model.Series;
import com.britetro.panoramauser.utils.AppUtils;
import com.britetro.panoramauser.utils.GridLayoutManager;

import dagger.android.support.AndroidSupportInjection;

import java.util.List;

import javax.inject.Inject;

import flash.pro.v5.R;

/**
 * Implements SeriesAdapter.SeriesClickListener so the adapter it creates in setupRecyclerView can
 * report taps back to onItemClick.
 */
public class SeriesFragment extends BaseFragment implements SeriesAdapter.SeriesClickListener {
    /**
     * The view fields here and below are package-private because SeriesFragment_ViewBinding
     * assigns them from the inflated layout.
     */
    RecyclerView mSeriesRV;

    /**
     * Set in onCreate by AndroidSupportInjection and needed by onViewCreated to build the view
     * models.
     */
    @Inject
    ViewModelFactory viewModelFactory;
    RadioGroup radioGroup;
    private SeriesViewModel seriesViewModel;
    private CategoryViewModel categoryViewModel;
    private SeriesAdapter seriesAdapter;

    SearchView searchView;

    /**
     * Rebuilds the radio group from scratch, and each button's id is its index in the list. That
     * lets the listener turn checkedId straight back into a list element. For example, categories
     * [A, B, C] give ids 0, 1 and 2, and checking id 1 loads B's series.
     */
    private void renderCategories(List<SeriesCategory> categories) {

        radioGroup.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            // The button is inflated with attachToRoot false so that addView below can attach it
            // with the margin params built here.
            RadioButton rbn = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.package_item, radioGroup, false);
            rbn.setText(categories.get(i).getName());
            rbn.setId(i);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // A 3 dp margin is converted to pixels and applied to the left, top and right only, so
            // the buttons are separated without a bottom gap.
            int m = AppUtils.dpToPx(getActivity(), 3.0F);
            params.setMargins(m, m, m, 0);
            radioGroup.addView(rbn, params);
        }
        // The lambda captures this call's list, and a later render replaces the listener along
        // with the buttons, so ids always index the list that created them.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            SeriesCategory category = categories.get(checkedId);
            loadSeriesByCategory(category.getId());

        });

        // An empty list leaves nothing checked and loads no category. Otherwise button 0 is
        // checked, and the group reports that change to the listener above, which loads the first
        // category.
        if (categories.size() > 0) {
            radioGroup.check(0);
            radioGroup.requestFocus();
        }
    }
    /**
     * The null check covers the case where the input method service is unavailable; the flag 0
     * asks for the keyboard with no extra options.
     */
    private void showKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                (Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * The category is set on the view model before its LiveData is observed, so the observed data
     * reflects this id.
     */
    private void loadSeriesByCategory(String categoryId) {
        seriesViewModel.setCategory(categoryId);
        seriesViewModel.getSeriesByCategory().observe(getViewLifecycleOwner(), series -> seriesAdapter.setSeries(series));

    }

    /**
     * Restyles the AppCompat SearchView through its internal views, found by the support library's
     * own ids for the text field, close button and search icon.
     */
    private void setupSearchView() {
        EditText editText = searchView.findViewById(R.id.search_src_text);
        editText.setTextColor(getResources().getColor(R.color.colorPrimary));
        editText.setHintTextColor(getResources().getColor(R.color.grey_light));
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(view);
            }
        });
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_close_white_24dp);
        ImageView icon = searchView.findViewById(R.id.search_button);
        icon.setImageResource(R.drawable.ic_search_white_24dp);
        // Expanding the field and then clearing focus leaves the box open without a focused field.
        // The keyboard appears only when the text field is clicked.
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Before observing, earlier observers of the search results are removed, so only
                // one observer feeds the adapter however many queries are submitted. An empty
                // query falls back to the full list.
                if (!s.isEmpty()) {
                    seriesViewModel.setSearchQuery(s);
                    seriesViewModel.getSearchResults().removeObservers(getViewLifecycleOwner());
                    seriesViewModel
                            .getSearchResults()
                            .observe(getViewLifecycleOwner(), new Observer<List<Series>>() {
                                @Override
                                public void onChanged(List<Series> series) {
                                    seriesAdapter.setSeries(series);
                                }
                            });
                } else {
                    loadAllSeries();
                }
                // Returning false lets the SearchView also run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // SearchView submits no empty query: clearing the text stands for it.
                if (s.isEmpty()) return onQueryTextSubmit(s);
                return false;
            }
        });
    }

    /**
     * Asks the view model to load everything and then observes the result, which replaces whatever
     * the adapter was showing.
     */
    private void loadAllSeries() {
        seriesViewModel.loadAll();
        seriesViewModel
                .getAllSeries()
                .observe(getViewLifecycleOwner(), series -> seriesAdapter.setSeries(series));
    }

    private void observeCategories() {
        categoryViewModel.loadCategories();
        categoryViewModel.getCategories()
                .observe(getViewLifecycleOwner(), categories -> {
                    // A null list is ignored, so the radio group keeps its current buttons.
                    if (categories != null) {
                        renderCategories(categories);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragmen_movies;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is resolved through the adapter, and the series id is sent as a string
        // extra under "id". The poster view inside the tapped item is paired with the shared
        // transition name so the details screen can animate it.
        Series series = seriesAdapter.getSeriesItem(position);
        Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
        intent.putExtra("id", series.getId().toString());
        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(
                        getActivity(),
                        view.findViewById(R.id.iv_poster),
                        getString(R.string.transition_poster));
        startActivity(intent, activityOptions.toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, before onViewCreated reads viewModelFactory.
        AndroidSupportInjection.inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to this fragment gives it its own view model instances, which survive
        // configuration changes.
        seriesViewModel = ViewModelProviders
                .of(this, viewModelFactory)
                .get(SeriesViewModel.class);

        categoryViewModel = ViewModelProviders
                .of(this, viewModelFactory)
                .get(CategoryViewModel.class);

        // The recycler view must be set up first, because it creates seriesAdapter and every load
        // callback writes into it.
        setupRecyclerView();
        setupSearchView();
        loadAllSeries();
        observeCategories();

    }

    public void setupRecyclerView() {
        // Two spans with horizontal orientation, not reversed.
        GridLayoutManager manager = new GridLayoutManager(getActivity(),
                2,
                RecyclerView.HORIZONTAL,
                false);
        mSeriesRV.setLayoutManager(manager);
        // Tells the RecyclerView that its own size does not change with the adapter's contents.
        mSeriesRV.setHasFixedSize(true);
        seriesAdapter = new SeriesAdapter(getActivity(), this);
        mSeriesRV.setAdapter(seriesAdapter);
    }


}
