package com.dalsaria.euthenia.ui.style.factory;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.config.model.AdConfig;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;

/**
 * Style factory keyed by the advertisement's material type (MaterialType code).
 */
public abstract class AdStyleFactory extends BaseStyleFactory<AdWrapper<AdPlacement>> {

    public AdStyleFactory(@NonNull Context context, @NonNull AdType adType, @NonNull AdConfig config) {
        super(context, adType, config);
    }

    @Override
    protected int typeOf(@NonNull AdPlacement adPlacement) {
        Integer contentType = adPlacement.getAdvertisement().getContentType();
        // A null content type maps to 0, so such placements are styled as type 0. getAdvertisement
        // must not be null.
        return contentType == null ? 0 : contentType;
    }
}
