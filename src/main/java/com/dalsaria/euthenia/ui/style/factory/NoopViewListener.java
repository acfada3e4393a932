/*
 * Listener whose attach callback ignores its arguments.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.view.View;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.ui.listener.AdViewListener;

class NoopViewListener implements AdViewListener<View> {
    @Override
    public void onAttach(View view, AdWrapper wrapper) {

    }
}
