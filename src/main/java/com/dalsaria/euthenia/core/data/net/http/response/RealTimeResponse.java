package com.dalsaria.euthenia.core.data.net.http.response;

import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;

/**
 * 实时广告结果：code 0 为成功
 */
public class RealTimeResponse {
    private Integer code;
    private AdPlacement placement;

    public boolean isSuccess() {
        // A missing code counts as failure.
        return code != null && code == 0;
    }

    public Integer getCode() {
        return code;
    }

    public AdPlacement getPlacement() {
        return placement;
    }
}
