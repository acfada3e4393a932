/*
 * VideoView whose size comes only from the parent's measure specs and not from the video's own
 * dimensions.
 */
package com.welvaria.bas.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

class AdVideoView extends VideoView {

    public AdVideoView(Context context) {
        super(context);
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) returns the spec size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED, so the view takes whatever space it is offered.
        super.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
