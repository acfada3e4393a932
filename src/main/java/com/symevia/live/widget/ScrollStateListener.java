/*
 * Reacts to RecyclerView scroll-state changes by moving, dimming or hiding the focus border owned
 * by a MetroViewBorderHandler. When scrolling stops, it builds an animator set from the handler's
 * move animators and gives its callbacks to ScrollSettleAnimatorListener, which clears the
 * scrolling flag. The settling state sets that flag and cancels the running border animation.
 * Exceptions raised anywhere in the handler are caught and ignored.
 */
package com.symevia.live.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动状态监听器。
 */
class ScrollStateListener extends RecyclerView.OnScrollListener {
    /**
     * Shared with ScrollSettleAnimatorListener, which reads the border target, the last focus and
     * the scrolling flag through it.
     */
    final MetroViewBorderHandler borderHandler;

    ScrollStateListener(MetroViewBorderHandler borderHandler) {
        this.borderHandler = borderHandler;
    }

    /**
     * 滚动状态变化时更新边界框。
     * 闲置时若焦点处于可视区域，则将边界框移动到新焦点所在的项；
     * 惯性滚动时停止边界框动画，并半透明地显示边界框；
     * 拖拽时隐藏边界框。
     * @param recyclerView 被滚动的视图
     * @param newState 滚动状态(闲置/拖拽/惯性滚动)
     */
    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        // 调用原有的super方法
        try {
        super.onScrollStateChanged(recyclerView, newState);
        // 闲置状态
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Log.e("onScrollStateChanged", "SCROLL_STATE_IDLE");

            final View oldFocus = borderHandler.oldLastFocus;
            final View newFocus = borderHandler.lastFocus;
            //获取旧的和新的焦点的可见范围
            Log.e("onScrollStateChanged", "checkVisibleScope");
            // If the focus pair is reported as not visible, the border is left where it is and
            // isScrolling is not cleared on this path.
            final VisibleScope scope = borderHandler.checkVisibleScope(oldFocus, newFocus);
            if (!scope.visible) {
                Log.e(borderHandler.TAG, "!scope.isVisible");
                return;
            }
            final View oldFocusView = scope.oldFocus;
            final View newFocusView = scope.newFocus;
            final AnimatorSet animatorSet = new AnimatorSet();
            //边框移动到 newFocusView 所在的位置
            final List<Animator> animes = new ArrayList<>();
            animes.addAll(borderHandler.getMoveAnimator(newFocusView, 0,0));
            // A 1 ms duration makes the move effectively a jump, but the listener's start and end
            // callbacks still run.
            animatorSet.setDuration(1L);
            animatorSet.addListener(new ScrollSettleAnimatorListener(this));
            animatorSet.playTogether(animes);
            animatorSet.start();

        }
        // 滚动状态: SCROLL_STATE_SETTLING
        else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Log.e("onScrollStateChanged", "SCROLL_STATE_SETTLING");
            borderHandler.isScrolling = true;
            //停止动画效果
            borderHandler.mAnimatorSet.cancel();
            // Only a hidden border is shown again at 0.6 alpha; a border that is already visible
            // keeps its current alpha.
            if (borderHandler.mTarget.getVisibility() == View.INVISIBLE) {
                borderHandler.mTarget.setVisibility(View.VISIBLE);
                borderHandler.mTarget.setAlpha(0.6f);
            }
        } // 拖拽状态: SCROLL_STATE_DRAGGING
        else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            Log.e("onScrollStateChanged", "SCROLL_STATE_DRAGGING");
            //隐藏边框
            borderHandler.mTarget.setVisibility(View.INVISIBLE);
        }

        } catch (Exception e) {
            // 滚动处理中的异常被忽略
        }
    }
}
