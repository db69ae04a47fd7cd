/*
 * A movie stored as a database row keyed by id. Gson fills it from the panel's JSON, with
 * category_id mapped to categoryId.
 */
package com.britetro.panoramauser.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class Movie {
    @PrimaryKey
    @NonNull
    public Integer id = 0;
    public String name;
    public String image;
    @SerializedName("category_id")
    public String categoryId;
    public String ext;

    public Integer getId() {
        return id;
    }
}
