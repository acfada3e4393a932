package com.dalsaria.euthenia.core.data.net.http.response;

import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a transmit list: a message, and placements (adid, timeStamp) held back until their
 * time stamp.
 */
public class TransmitListRequest {
    private Boolean suspicious;
    private String message;
    private List<AdPlacement> data;

    public boolean isSuspicious(boolean defaultValue) {
        return suspicious == null ? defaultValue : suspicious;
    }

    public String getMessage() {
        return message;
    }

    public List<AdPlacement> getData() {
        // Never returns null. A missing list gives a new empty list, so adding to it does not
        // change the reply.
        return data == null ? new ArrayList<AdPlacement>() : data;
    }
}
