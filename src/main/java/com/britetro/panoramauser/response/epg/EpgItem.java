package com.britetro.panoramauser.response.epg;

/**
 * One programme of the short EPG. Start and end are "yyyy-MM-dd HH:mm:ss"; title and description
 * arrive Base64-encoded.
 */
public class EpgItem {
    private String start;
    private String end;
    private String title;
    private String description;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
