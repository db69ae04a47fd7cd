/*
 * A series category row. tableName stores it in a table named Category2, which keeps it apart from
 * the live Category entity's table.
 */
package com.britetro.panoramauser.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A series category. */
@Entity(tableName = "Category2")
public class SeriesCategory {
    @PrimaryKey
    @NonNull
    public String id = "";
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
