/*
 * Shows Series entries as poster cards in a RecyclerView, using the same movie_item layout as the
 * on-demand list. The owner hands in a click listener, replaces the list with setSeries, and on
 * click maps the reported position back to a Series with getSeriesItem. The views of each holder
 * are filled by ButterKnife at construction, and posters load through Glide.
 */
package com.britetro.panoramauser.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.britetro.panoramauser.model.Series;

import flash.pro.v5.R;

import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.SeriesViewHolder> {

    private SeriesClickListener clickListener;
    /**
     * May be null, both before the first setSeries and after a null one is passed; getItemCount
     * then reports zero.
     */
    private List<Series> series;
    private Context context;

    public SeriesAdapter(Context context, SeriesClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        if (this.series == null) {
            return 0;
        }
        return this.series.size();
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
       Series series=this.series.get(position);
        holder.movieTitle.setText(series.getName());
        holder.movieTitle.setVisibility(View.VISIBLE);

       String imageUrl=series.getImage();
        // Unlike the on-demand list, no disk cache strategy or priority is set, so Glide's
        // defaults apply, and errors while building the request are not caught here.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(300, 250)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image);

        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imageUrl);
        requestBuilder.apply(options);
        requestBuilder.into(holder.movieImageView);
    }

    public void setSeries(List<Series> series) {
        this.series =series;
        notifyDataSetChanged();
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the context given to the constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_item, parent, false);
        return new SeriesViewHolder(view);
    }

    public Series getSeriesItem(int position) {
        return this.series.get(position);
    }

    public interface SeriesClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Package-private and inner, so the binding class in the same package can set its fields and
     * onClick can reach clickListener.
     */
    class SeriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView movieTitle;
        ImageView movieImageView;

        public SeriesViewHolder(View itemView) {
            super(itemView);
            // Fills movieTitle and movieImageView through
            // SeriesAdapter$SeriesViewHolder_ViewBinding; this has to happen before any focus
            // change reaches the listener below.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    movieTitle.setSelected(hasFocus);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position, which is RecyclerView.NO_POSITION
            // (-1) while the item is being removed.
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
