/*
 * RecyclerView adapter for the movie poster grid. setMovies swaps in a list and redraws
 * everything. Each bound row shows the movie name and a poster loaded through Glide. A tap on a
 * row is reported, with the row's adapter position, to the MovieClickListener given at
 * construction, and the caller turns that position back into a movie with getMovie.
 */
package com.britetro.panoramauser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britetro.panoramauser.model.Movie;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import flash.pro.v5.R;

import java.util.List;

/**
 * Poster grid for movies.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> {

    private final Context context;
    private final MovieClickListener clickListener;
    /**
     * Null until setMovies is called; getItemCount treats that as zero rows.
     */
    private List<Movie> movies;

    public MovieAdapter(Context context, MovieClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return movies == null ? 0 : movies.size();
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply and
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_item, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        Movie movie = movies.get(position);
        holder.title.setText(movie.name);
        // Posters are decoded at 300 by 250 pixels and center-cropped to fill the view; no_image
        // shows while loading and on failure.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(300, 250)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image);
        // Glide cancels any earlier load into this recycled ImageView, so a fast scroll does not
        // leave another movie's poster behind.
        Glide.with(context).load(movie.image).apply(options).into(holder.poster);
    }

    public void setMovies(List<Movie> movies) {
        this.movies = movies;
        // The held list is replaced, not copied, and every row is rebound.
        notifyDataSetChanged();
    }

    public Movie getMovie(int position) {
        // Positions come from the click listener; there is no range check here.
        return movies.get(position);
    }

    public interface MovieClickListener {
        void onItemClick(View view, int position);
    }

    class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView poster;
        TextView title;

        MovieViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.iv_poster);
            title = itemView.findViewById(R.id.movie_name);
            // The whole row is the tap target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current position, which RecyclerView gives as NO_POSITION (-1)
            // while the item is being removed.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
