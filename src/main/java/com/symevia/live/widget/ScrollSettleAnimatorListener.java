/*
 * Controls how the border view looks around the short move animation that runs once scrolling
 * stops, and clears the handler's scrolling flag when that animation ends or is cancelled.
 */
package com.symevia.live.widget;

import android.animation.Animator;
import android.view.View;

import com.symevia.live.R;

class ScrollSettleAnimatorListener implements Animator.AnimatorListener {
    private final ScrollStateListener scrollListener;

    ScrollSettleAnimatorListener(ScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        scrollListener.borderHandler.mTarget.setAlpha(0.6f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // On end the border dims, the last focused item gets the selected background, and the
        // border is hidden and then reset to full opacity so it is opaque the next time it is
        // shown.
        scrollListener.borderHandler.mTarget.setAlpha(0.1f);
        scrollListener.borderHandler.lastFocus.setBackgroundResource(R.drawable.item_selected_bg);
        scrollListener.borderHandler.mTarget.setVisibility(View.INVISIBLE);
        scrollListener.borderHandler.mTarget.setAlpha(1f);

        scrollListener.borderHandler.isScrolling = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        scrollListener.borderHandler.isScrolling = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
