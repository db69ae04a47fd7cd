package com.britetro.panoramauser.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c.b.a.c_2;
import c.b.a.h_2;
import c.b.a.j;
import c.b.a.r.e_2;

import com.bumptech.glide.load.n.i;
import com.britetro.panoramauser.model.Channel;

import flash.pro.v5.R;

import java.util.List;

/**
 * Poster grid for on-demand channels. Unlike the series grid, it finds its views without
 * ButterKnife.
 */
public class OnDemandAdapter extends RecyclerView.Adapter<OnDemandAdapter.OnDemandViewHolder> {

    private LayoutInflater inflater;
    private OnDemandAdapter.OnDemandClickListener clickListener;
    private List<Channel> items = null;
    private Context context;

    public OnDemandAdapter(Context context, OnDemandAdapter.OnDemandClickListener clickListener) {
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
        // The placeholder is set first so a recycled view never shows the previous item's poster
        // while the new one loads.
        holder.poster.setImageResource(R.drawable.no_image);
        //load image
        try {
                // Any exception while building or starting the request is swallowed. The
                // placeholder stays, and the title below is still set.
                e_2 options = new e_2()
                        .b()
                        .a(300, 250)
                        .b(R.drawable.no_image)
                        .a(R.drawable.no_image)
                        .a(i.a)
                        .a(h_2.HIGH);

                j<Drawable> requestBuilder = c_2.e(context).a(item.getImage());
                requestBuilder.a(options);
                requestBuilder.a(holder.poster);
        } catch (Exception ignored) {
        }
        // The title is set after the image block, so a failed image load cannot leave it stale.
        holder.title.setText(item.getName());

    }

    /**
     * A null list is ignored and the old items stay, but the grid is still redrawn.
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

    /**
     * Valid only after a non-null list has been set, and only for positions inside it.
     */
    public Channel getItem(int position) {
        return this.items.get(position);
    }

    public interface OnDemandClickListener {
        void onItemClick(View view, int position);
    }

    public class OnDemandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView poster;
        TextView title;


        public OnDemandViewHolder(View itemView) {
            super(itemView);
            // Both fields must exist in movie_item; the focus listener below dereferences title.
            poster = itemView.findViewById(R.id.iv_poster);
            title = itemView.findViewById(R.id.movie_name);

            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The selected state follows focus, so selected-state styling from the layout
                    // applies only to the focused item.
                    title.setSelected(hasFocus);
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, f());
        }
    }
}
