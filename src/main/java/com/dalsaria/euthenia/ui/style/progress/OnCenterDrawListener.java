/*
 * Callback that CircleProgressBar calls on each draw to paint its centre into its buffer canvas.
 */
package com.dalsaria.euthenia.ui.style.progress;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface OnCenterDrawListener {

    void draw(Canvas buffer, RectF arcRect, float cx, float cy, float strokeWidth, int progress, int textSize);

}
