/*
 * Draws a number centred on the given point as the label of a circular progress bar, in fixed
 * yellow with a text size scaled to the screen resolution.
 */
package com.dalsaria.euthenia.ui.style.progress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dalsaria.euthenia.ui.helper.CountdownHelper;
import com.dalsaria.euthenia.util.ResolutionUtil;

public class CenterTextDrawer implements OnCenterDrawListener {

    private int textColor = 0xFFFFEA04;

    @Override
    public void draw(Canvas buffer, RectF arcRect, float cx, float cy, float strokeWidth, int progress, int textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(ResolutionUtil.scale(textSize));
        paint.setColor(textColor);

        // Integer division plus one: progress 2500 with getIndex returning 1000 gives 2 + 1 = 3. A
        // getIndex of 0 would throw ArithmeticException.
        String text = String.valueOf(progress / CountdownHelper.getIndex() + 1);

        // x moves left by half the text width. Because ascent is negative, subtracting half of
        // descent plus ascent puts the glyphs' vertical middle on cy.
        buffer.drawText(text,
                cx - paint.measureText(text) / 2,
                cy - (paint.descent() + paint.ascent()) / 2,
                paint);
    }
}
