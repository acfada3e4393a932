package com.dalsaria.euthenia.ui.listener;

import android.view.View;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;

/**
 * Called with the ad's view just before it is added to its parent: sets where and how large it
 * shows.
 */
public interface AdViewListener<V extends View> {
    /**
     * The wrapper arrives raw-typed. The listeners here ignore it and only set layout.
     */
    void onAttach(V view, AdWrapper wrapper);
}
