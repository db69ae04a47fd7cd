package com.britetro.panoramauser.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A saved favourite, lock and order for a channel (type 1, id = stream id) or a category (type 2).
 */
@Entity(primaryKeys = {"id", "type"})
public class ChannelSetting {
    @NonNull
    public String id;
    public int order;
    public boolean favorite;
    public boolean locked;
    public int type;

    public ChannelSetting(@NonNull String id, int order, boolean favorite, boolean locked, int type) {
        this.id = id;
        this.order = order;
        this.favorite = favorite;
        this.locked = locked;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public boolean isLocked() {
        return locked;
    }
}
