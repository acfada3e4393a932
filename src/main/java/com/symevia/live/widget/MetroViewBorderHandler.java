package com.symevia.live.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 边框的移动：焦点在所附加的列表里变化时，边框（mTarget）以动画移到新焦点项的位置和大小；
 * 列表滚动时由 ScrollStateListener 在滚动停止后再移动。
 */
class MetroViewBorderHandler implements ViewTreeObserver.OnGlobalFocusChangeListener {
    final String TAG = "MetroViewBorderHandler";
    /** 边框视图 */
    final View mTarget;
    View lastFocus;
    View oldLastFocus;
    boolean isScrolling = false;
    AnimatorSet mAnimatorSet = new AnimatorSet();

    final List<RecyclerView> lists = new ArrayList<>();
    final ScrollStateListener scrollListener = new ScrollStateListener(this);

    MetroViewBorderHandler(View target) {
        this.mTarget = target;
    }

    void attach(RecyclerView list) {
        if (lists.isEmpty()) {
            list.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        }
        lists.add(list);
        list.addOnScrollListener(scrollListener);
    }

    void detach() {
        mAnimatorSet.cancel();
        if (!lists.isEmpty()) {
            lists.get(0).getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }
        for (RecyclerView list : lists) {
            list.removeOnScrollListener(scrollListener);
        }
        lists.clear();
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // 焦点不在所附加的列表里时边框不动
        if (newFocus == null || !(newFocus.getParent() instanceof RecyclerView) || !lists.contains(newFocus.getParent())) {
            return;
        }
        // 滚动停止时给焦点项设的背景（ScrollSettleAnimatorListener）随焦点离开而去掉，之后由边框标出焦点
        // （延后去掉：换背景会重新布局，而新焦点项可能还在列表滚进来的途中）
        final View oldItem = lastFocus;
        if (oldItem != null) {
            oldItem.post(new Runnable() {
                @Override
                public void run() {
                    oldItem.setBackground(null);
                }
            });
        }
        oldLastFocus = lastFocus;
        lastFocus = newFocus;
        // 滚动中的移动由滚动停止时的 ScrollStateListener 完成
        if (isScrolling) {
            return;
        }
        mAnimatorSet.cancel();
        mTarget.setVisibility(View.VISIBLE);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(getMoveAnimator(newFocus, 0, 0));
        mAnimatorSet.setDuration(150L);
        mAnimatorSet.start();
    }

    /** 新焦点是否在屏幕上可见 */
    VisibleScope checkVisibleScope(View oldFocus, View newFocus) {
        VisibleScope scope = new VisibleScope(this);
        scope.oldFocus = oldFocus;
        scope.newFocus = newFocus;
        scope.visible = newFocus != null && newFocus.isShown() && newFocus.getLocalVisibleRect(new Rect());
        return scope;
    }

    /**
     * 边框移到 newFocus 上的动画：宽高（int）和位移（float），位移相对于边框所在的父布局，再加上 offsetX、offsetY。
     */
    List<Animator> getMoveAnimator(View newFocus, float offsetX, float offsetY) {
        int[] to = new int[2];
        int[] from = new int[2];
        newFocus.getLocationInWindow(to);
        if (mTarget.getParent() instanceof View) {
            ((View) mTarget.getParent()).getLocationInWindow(from);
        }
        ViewGroup.LayoutParams params = mTarget.getLayoutParams();
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mTarget,
                PropertyValuesHolder.ofInt("width", params.width, newFocus.getWidth()),
                PropertyValuesHolder.ofInt("height", params.height, newFocus.getHeight()),
                PropertyValuesHolder.ofFloat("translationX", mTarget.getTranslationX(), to[0] - from[0] + offsetX),
                PropertyValuesHolder.ofFloat("translationY", mTarget.getTranslationY(), to[1] - from[1] + offsetY));
        animator.addUpdateListener(new BorderSizeUpdater(this, animator));
        List<Animator> animators = new ArrayList<>();
        animators.add(animator);
        return animators;
    }
}
