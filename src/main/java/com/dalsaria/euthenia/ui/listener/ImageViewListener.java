package com.dalsaria.euthenia.ui.listener;

import android.view.View;
import android.widget.FrameLayout;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;

/**
 * 图片（屏保、暂停）：铺满父视图
 */
public class ImageViewListener<V extends View> implements AdViewListener<V> {
    @Override
    public void onAttach(V view, AdWrapper wrapper) {
        // Uses the same full-size params as the other full-screen listeners. Change each one
        // separately.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
