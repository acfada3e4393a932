package com.dalsaria.euthenia.ui.listener;

import android.view.View;
import android.widget.FrameLayout;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;

/**
 * 开屏：铺满屏幕
 */
public class SplashViewListener<V extends View> implements AdViewListener<V> {
    @Override
    public void onAttach(V view, AdWrapper wrapper) {
        // A splash uses the same full-size FrameLayout params as the others.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
