package com.britetro.panoramauser.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A live category. The list starts with "All channels" (id "-1"); lock and order come from the saved
 * ChannelSetting rows (type 2).
 */
@Entity
public class Category {
    @PrimaryKey
    @NonNull
    public String id = "";
    public String name;
    public boolean locked;
    public int order;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
