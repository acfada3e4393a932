/*
 * Copies the animated width and height of a border animation onto the layout params of the
 * animator's target view on each frame, so animating those two values resizes that view. The
 * target is read from the ObjectAnimator given to the constructor, not from the animation passed
 * to the callback.
 */
package com.symevia.live.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

class BorderSizeUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final ObjectAnimator animator;
    private final MetroViewBorderHandler borderHandler;

    BorderSizeUpdater(MetroViewBorderHandler borderHandler, ObjectAnimator animator) {
        this.borderHandler = borderHandler;
        this.animator = animator;
    }

    @Override
    public synchronized void onAnimationUpdate(ValueAnimator animation) {
        //新的宽度
        final int newWidth = (int) animation.getAnimatedValue("width");
        //新的高度
        final int newHeight = (int) animation.getAnimatedValue("height");
        //边框的水平位移以及竖直位移 x,y（读取但不使用）
        float x = (float) animation.getAnimatedValue("translationX");
        float y = (float) animation.getAnimatedValue("translationY");
        //获取边框对应的View
        View view = (View) animator.getTarget();
        assert view != null;
        final int oldWidth = view.getLayoutParams().width;

        //设置他的宽度
        view.getLayoutParams().width = newWidth;
        //设置他的高度
        view.getLayoutParams().height = newHeight;

        // A width of zero or less is still written to the params, but no relayout or redraw is
        // requested for that frame.
        if (newWidth > 0) {
            //来刷新View视图
            view.requestLayout();
            view.postInvalidate();
        }
    }
}
