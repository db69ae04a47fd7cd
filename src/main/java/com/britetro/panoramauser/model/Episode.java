package com.britetro.panoramauser.model;

/**
 * An episode of a series, as the panel's series_info lists it.
 */
public class Episode {
    public Integer id;
    public String title;
    public String ext;

    @Override
    public String toString() {
        return title;
    }
}
