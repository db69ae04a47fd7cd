package com.britetro.panoramauser.utils;

import android.content.Context;

/**
 * The grids of movies, series and catch-up channels.
 */
public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
