package com.dalsaria.euthenia.ui.style.factory;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.countdown.VideoPresenter;
import com.dalsaria.euthenia.ui.widget.AdView;

/**
 * Splash video countdown, driven by the player's position.
 */
class SplashVideoPresenter extends VideoPresenter<AdView, AdWrapper<AdPlacement>> {

    /**
     * The supplier that created this presenter, set once.
     */
    final SplashVideoSupplier owner;

    SplashVideoPresenter(SplashVideoSupplier owner) {
        this.owner = owner;
    }
}
