package com.dalsaria.euthenia.core.data.net.http.response;

/**
 * Reply to a real-time ad event.
 */
public class AdEventRequest {
    private Boolean suspicious;

    /**
     * A reply without the field gives defaultValue.
     */
    public boolean isSuspicious(boolean defaultValue) {
        return suspicious == null ? defaultValue : suspicious;
    }
}
