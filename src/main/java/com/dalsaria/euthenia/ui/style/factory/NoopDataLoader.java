/*
 * Placeholder converter that wraps nothing and releases nothing.
 */
package com.dalsaria.euthenia.ui.style.factory;

import com.dalsaria.euthenia.ad.loader.AdConverter;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.impl.AdPipeline;

class NoopDataLoader extends AdConverter {
    NoopDataLoader(AdPipeline pipeline) {
        super(pipeline);
    }

    @Override
    protected AdWrapper wrapAd(AdPlacement adPlacement) {
        // Always returns null, whatever placement it is given.
        return null;
    }

    @Override
    protected void release(AdWrapper adWrapper) {

    }
}
