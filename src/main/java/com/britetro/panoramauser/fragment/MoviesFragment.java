/*
 * Builds the movies screen: a row of category radio buttons, a search box and a horizontal grid of
 * movies. Categories come from CategoryViewModel, and checking one asks MovieViewModel for that
 * category's movies. A non-empty submitted query shows search results instead, while an empty one
 * goes back to the selected category. Both feeds end in the same MovieAdapter, and a tapped poster
 * opens MovieDetailsActivity with a shared-element transition. Dagger injection in onCreate has to
 * happen before onViewCreated builds the view models from the injected factory.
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
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.britetro.panoramauser.activities.MovieDetailsActivity;
import com.britetro.panoramauser.adapter.MovieAdapter;
import com.britetro.panoramauser.viewmodel.ViewModelFactory;
import com.britetro.panoramauser.model.MovieCategory;
import com.britetro.panoramauser.model.Movie;
import com.britetro.panoramauser.database.movies.MovieViewModel;
import com.britetro.panoramauser.database.categories.CategoryViewModel;
import com.britetro.panoramauser.utils.AppUtils;
import com.britetro.panoramauser.utils.GridLayoutManager;

import dagger.android.support.AndroidSupportInjection;

import flash.pro.v5.R;

import java.util.List;

import javax.inject.Inject;

public class MoviesFragment extends BaseFragment implements MovieAdapter.MovieClickListener {
    /**
     * These three views are assigned by MoviesFragment_ViewBinding from the inflated layout.
     */
    RecyclerView mMoviesRV;
    RadioGroup radioGroup;
    SearchView searchView;

    private MovieAdapter moviesAdapter;
    private MovieViewModel movieViewModel;
    private CategoryViewModel categoryViewModel;
    @Inject
    ViewModelFactory viewModelFactory;

    /**
     * Id of the last checked category; an empty query reloads it, and it stays null until the
     * first check.
     */
    private String selectedCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects viewModelFactory here so it is set before onViewCreated passes it to
        // ViewModelProviders.
        AndroidSupportInjection.inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both view models are scoped to this fragment, so they are kept across configuration
        // changes, and both come from the one injected factory.
        movieViewModel = ViewModelProviders.of(this, viewModelFactory).get(MovieViewModel.class);
        categoryViewModel = ViewModelProviders.of(this, viewModelFactory).get(CategoryViewModel.class);

        // The adapter must exist before loadCategories, because checking the first category loads
        // movies straight into it.
        setupRecycler();
        setupSearchView();
        loadCategories();
    }

    private void loadCategories() {
        categoryViewModel.loadCategories();

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed; a
        // null response leaves the buttons as they are.
        categoryViewModel.getCategories().observe(getViewLifecycleOwner(), response -> {
            if (response != null) {
                populateCategories(response);
            }
        });
    }

    private void loadMovies(String categoryId) {
        movieViewModel.loadCategoryMovies(categoryId);
        movieViewModel.getMovies().observe(getViewLifecycleOwner(), moviesResults -> {
            moviesAdapter.setMovies(moviesResults);
        });
    }

    private void populateCategories(List<MovieCategory> categories) {

        radioGroup.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.package_item, radioGroup, false);
            rb.setText(categories.get(i).getName());
            // The button id is the list index, which lets the change listener use checkedId
            // directly as an index into categories.
            rb.setId(i);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(AppUtils.dpToPx(getActivity(), 3.0F), AppUtils.dpToPx(getActivity(), 3.0F), AppUtils.dpToPx(getActivity(), 3.0F), 0);
            radioGroup.addView(rb, params);
        }
        // Replaced on each call, so the lambda indexes the categories list from the latest
        // population.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            MovieCategory category = categories.get(checkedId);
            selectedCategory = category.getId();
            loadMovies(selectedCategory);
        });

        if (categories.size() > 0) {
            // Checking id 0 selects the first category, and when the checked id changes the
            // listener loads its movies without user input.
            radioGroup.check(0);
            radioGroup.requestFocus();
        }
    }

    private void setupSearchView() {
        EditText editText = searchView.findViewById(R.id.search_src_text);
        editText.setTextColor(getResources().getColor(R.color.colorPrimary));
        editText.setHintTextColor(getResources().getColor(R.color.grey_light));

        editText.setOnClickListener(view -> showKeyboard(view));

        ImageView imageViewClose = searchView.findViewById(R.id.search_close_btn);
        imageViewClose.setImageResource(R.drawable.ic_close_white_24dp);

        ImageView imageViewSearch = searchView.findViewById(R.id.search_button);
        imageViewSearch.setImageResource(R.drawable.ic_search_white_24dp);

        // Expands the search field instead of showing only the icon; clearFocus then keeps it from
        // taking focus, so the keyboard comes up only through the click listener set above.
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                if (!query.isEmpty()) {
                    movieViewModel.searchMovies(query);
                    // Dropping earlier observers first keeps repeated searches from stacking
                    // observers that all write into the adapter.
                    movieViewModel.getSearchResults().removeObservers(getViewLifecycleOwner());
                    movieViewModel.getSearchResults().observe(getViewLifecycleOwner(), moviesResults -> {
                        moviesAdapter.setMovies(moviesResults);
                    });
                } else {
                    loadMovies(selectedCategory);
                }
                // Returning false lets SearchView carry out its default submit action as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // SearchView submits no empty query: clearing the text stands for it.
                if (newText.isEmpty()) return onQueryTextSubmit(newText);
                return false;
            }
        });

    }

    public void setupRecycler() {
        // Uses the project's own GridLayoutManager from utils, not the androidx one.
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(getActivity(), 2,
                        RecyclerView.HORIZONTAL,
                        false);
        mMoviesRV.setLayoutManager(gridLayoutManager);
        mMoviesRV.setHasFixedSize(true);
        moviesAdapter = new MovieAdapter(getActivity(), this);
        mMoviesRV.setAdapter(moviesAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragmen_movies;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position comes from MovieAdapter's click callback and is resolved back to a Movie
        // through the same adapter.
        Movie movie = moviesAdapter.getMovie(position);
        Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
        // The movie id goes across as a string under the key id.
        intent.putExtra("id", movie.getId().toString());

        // The clicked card's iv_poster view is the shared element, matched on the details screen
        // by the transition_poster name.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                getActivity(),
                view.findViewById(R.id.iv_poster),
                getString(R.string.transition_poster));

        startActivity(intent, options.toBundle());
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system service can be null, and the keyboard request is skipped in that case.
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }


}
