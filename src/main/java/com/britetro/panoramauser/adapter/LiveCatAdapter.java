/*
 * Adapter for the live category list that also holds the user's order. setCategories hands it a
 * list, and moveUp and moveDown swap neighbours in that same list and redraw. getCategories
 * returns the list in its current order, so the caller can read back the rearranged categories.
 * Locked categories show a "(locked)" suffix.
 */
package com.britetro.panoramauser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britetro.panoramauser.model.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The live category list, which the user can reorder.
 */
public class LiveCatAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty so the view can draw before data is set.
     */
    private List<Category> categories = new ArrayList<>();

    public LiveCatAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setCategories(List<Category> categories) {
        // A null argument keeps the current list but still redraws.
        if (categories != null) {
            // The given list is kept itself, not copied, so the swaps below also change the
            // caller's list.
            this.categories = categories;
        }
        notifyDataSetChanged();
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Category getCategory(int position) {
        // Unlike LiveAdapter.getChannel, a bad position throws IndexOutOfBoundsException.
        return categories.get(position);
    }

    public void moveUp(int position) {
        // Needs 1 ≤ position < size; e.g. moveUp(2) on [A, B, C] gives [A, C, B]. At position 0
        // the swap throws.
        Collections.swap(categories, position, position - 1);
        notifyDataSetChanged();
    }

    public void moveDown(int position) {
        // Needs 0 ≤ position ≤ size - 2; e.g. moveDown(0) on [A, B, C] gives [B, A, C].
        Collections.swap(categories, position, position + 1);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change with each move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        Category category = categories.get(position);
        // Example: a locked category named "Sports" reads "Sports (locked)".
        view.setText(category.isLocked() ? category.getName() + " (locked)" : category.getName());
        return view;
    }
}
