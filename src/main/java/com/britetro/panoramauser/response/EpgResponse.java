/*
 * The Gson target for the EPG answer. The programme list is read from the epg_listings key.
 */
package com.britetro.panoramauser.response;

import com.britetro.panoramauser.response.epg.EpgItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EpgResponse {
    @SerializedName("epg_listings")
    private List<EpgItem> items;

    /**
     * Null when the answer has no epg_listings key.
     */
    public List<EpgItem> getItems() {
        return items;
    }
}
