package com.britetro.panoramauser.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * A live channel as the panel lists it. Favourite, lock and order are merged over it from the saved
 * ChannelSetting rows (type 1, keyed by the stream id).
 */
@Entity
public class Channel {
    @PrimaryKey
    @NonNull
    @SerializedName("stream_id")
    public Integer streamId = 0;
    @SerializedName("num")
    public int order;
    public String name;
    @SerializedName("stream_icon")
    public String image;
    @SerializedName("category_id")
    public String categoryId;
    public boolean favorite;
    public boolean locked;

    public Integer getStreamId() {
        return streamId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getOrder() {
        return order;
    }
}
