package com.britetro.panoramauser.utils;

import android.net.Uri;

/**
 * The panel's addresses for the stored account, under the "server_url" setting.
 */
public class UrlBuilder {

    /**
     * A stream, e.g. ("live", "101.ts") gives server/live/user/password/101.ts.
     */
    public static String buildStreamUrl(String type, String file) {
        return AppUtils.getString("server_url") + "/" + type + "/" + account() + "/" + file;
    }

    /**
     * A channel's catch-up from start (as OnDemandFragment formats it) for duration minutes.
     */
    public static String build(String streamId, String start, String duration, String ext) {
        return AppUtils.getString("server_url") + "/timeshift/" + account() + "/" + duration + "/" + start + "/"
                + streamId + "." + ext;
    }

    public static String buildEpgUrl(String streamId) {
        return Uri.parse(AppUtils.getString("server_url") + "/api/epg").buildUpon()
                .appendQueryParameter("username", AppUtils.getString("username"))
                .appendQueryParameter("password", AppUtils.getString("password"))
                .appendQueryParameter("stream_id", streamId)
                .build().toString();
    }

    private static String account() {
        return Uri.encode(AppUtils.getString("username")) + "/" + Uri.encode(AppUtils.getString("password"));
    }
}
