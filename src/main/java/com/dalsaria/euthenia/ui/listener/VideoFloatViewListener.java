package com.dalsaria.euthenia.ui.listener;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.util.ResolutionUtil;

/**
 * 浮层：父视图右下角，不取焦点
 */
public class VideoFloatViewListener<V extends View> implements AdViewListener<V> {
    @Override
    public void onAttach(V view, AdWrapper wrapper) {
        // 320×180 is a 16:9 box in design units, scaled by ResolutionUtil. Gravity and margins
        // take effect only in a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResolutionUtil.scale(320), ResolutionUtil.scale(180),
                Gravity.BOTTOM | Gravity.END);
        params.setMargins(0, 0, ResolutionUtil.scale(32), ResolutionUtil.scale(32));
        view.setLayoutParams(params);
        // Not focusable, so key focus stays with the app's views beneath the ad.
        view.setFocusable(false);
    }
}
