/*
 * Shows a list of Channel entries as poster cards in a RecyclerView, loading each poster from the
 * channel's image address with Glide and putting the channel name under it. The owning screen
 * passes a click listener at construction and later pushes the list through setItems. Each click
 * reports the card's adapter position, which the caller turns back into a Channel with getItem.
 * Until a list arrives the adapter reports zero items.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.britetro.panoramauser.model.Channel;

import flash.pro.v5.R;

import java.util.List;

public class OnDemandAdapter extends RecyclerView.Adapter<OnDemandAdapter.OnDemandViewHolder> {

    private LayoutInflater inflater;
    private OnDemandClickListener clickListener;
    /**
     * Stays null until the first non-null list is set; getItemCount treats null as empty, and
     * getItem must only be called after a list has been set.
     */
    private List<Channel> items = null;
    private Context context;

    public OnDemandAdapter(Context context, OnDemandClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(OnDemandViewHolder holder, int position) {
        Channel item = this.items.get(position);
        // Starts every bound card, including a recycled one, on the no_image drawable; the
        // placeholder and error options below use the same drawable, so it stays until a poster
        // loads.
        holder.poster.setImageResource(R.drawable.no_image);
        //load image
        try {
                // Decodes to 300 by 250 pixels and crops to fill, keeps both source and resized
                // images in the disk cache, and asks for high load priority.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .override(300, 250)
                        .placeholder(R.drawable.no_image)
                        .error(R.drawable.no_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH);

                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(item.getImage());
                requestBuilder.apply(options);
                requestBuilder.into(holder.poster);
        } catch (Exception ignored) {
        }
        // Set after the try block, so the name is shown even when building the image request
        // throws.
        holder.title.setText(item.getName());

    }

    /**
     * A null list is ignored and the previous items stay, but the full refresh still runs.
     */
    public void setItems(List<Channel> entries) {
        if (entries != null) {
            this.items = entries;
        }
        notifyDataSetChanged();
    }

    @Override
    public OnDemandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.movie_item, parent, false);
        return new OnDemandViewHolder(view);
    }

    public Channel getItem(int position) {
        return this.items.get(position);
    }

    public interface OnDemandClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Inner rather than static, so onClick can reach the adapter's clickListener.
     */
    public class OnDemandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView poster;
        TextView title;


        public OnDemandViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.iv_poster);
            title = itemView.findViewById(R.id.movie_name);

            itemView.setOnClickListener(this);
            // Mirrors the card's focus onto the title's selected state, so any selected-state
            // styling on the title follows the focused card.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    title.setSelected(hasFocus);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed or its position is not yet known.
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
