/*
 * Fills the two view fields of a SeriesAdapter.SeriesViewHolder from its item view and clears them
 * again on unbind; ButterKnife.bind finds this class by the holder's class name plus _ViewBinding.
 */
package com.britetro.panoramauser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import flash.pro.v5.R;

public class SeriesAdapter$SeriesViewHolder_ViewBinding implements Unbinder {
    private SeriesAdapter.SeriesViewHolder target;

    public SeriesAdapter$SeriesViewHolder_ViewBinding(SeriesAdapter.SeriesViewHolder target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException when the id is absent or the view has another
        // type, and the quoted field name goes into that message.
        target.movieTitle = Utils.findRequiredViewAsType(source, R.id.movie_name, "field 'movieTitle'", TextView.class);
        target.movieImageView = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'movieImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        SeriesAdapter.SeriesViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.movieTitle = null;
        target.movieImageView = null;
    }
}
