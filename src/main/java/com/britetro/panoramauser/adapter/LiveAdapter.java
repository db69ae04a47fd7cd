/*
 * Plain-text adapter for the live channel list. setChannels replaces the held list and redraws.
 * Each row shows a three-digit number taken from its position, the channel name, and markers for
 * favourite and locked channels, so the numbers follow the list's current order, not any channel
 * id.
 */
package com.britetro.panoramauser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britetro.panoramauser.model.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The live channel list: number, name, and a mark for a favourite or locked channel.
 */
public class LiveAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty so the list view can draw before any data arrives.
     */
    private List<Channel> channels = new ArrayList<>();

    public LiveAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setChannels(List<Channel> channels) {
        // A null list keeps the current channels but still redraws; a non-null list is held as
        // given.
        if (channels != null) {
            this.channels = channels;
        }
        notifyDataSetChanged();
    }

    public Channel getChannel(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < channels.size() ? channels.get(position) : null;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and the cast relies on the row being a single TextView, as
        // simple_list_item_1 is.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        Channel channel = channels.get(position);
        // Example: position 4, name "News", favourite and locked gives "005 News ★ (locked)". From
        // position 999 on, the number grows to four digits, because %03d only pads.
        view.setText(String.format(Locale.ENGLISH, "%03d %s%s%s", position + 1, channel.getName(),
                channel.isFavorite() ? " ★" : "", channel.isLocked() ? " (locked)" : ""));
        return view;
    }
}
