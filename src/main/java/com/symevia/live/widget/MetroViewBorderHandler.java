package com.symevia.live.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the focus border (mTarget) over the focused item.
 */
public class MetroViewBorderHandler {
    final String TAG = "MetroViewBorderHandler";
    View mTarget;
    View lastFocus;
    View oldLastFocus;
    boolean isScrolling;
    AnimatorSet mAnimatorSet = new AnimatorSet();

    MetroViewBorderHandler(View target) {
        mTarget = target;
    }

    VisibleScope checkVisibleScope(View oldFocus, View newFocus) {
        VisibleScope scope = new VisibleScope(this);
        scope.oldFocus = oldFocus;
        scope.newFocus = newFocus;
        scope.visible = newFocus != null && newFocus.isShown();
        return scope;
    }

    List<Animator> getMoveAnimator(View view, float x, float y) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mTarget,
                PropertyValuesHolder.ofInt("width", mTarget.getWidth(), view.getWidth()),
                PropertyValuesHolder.ofInt("height", mTarget.getHeight(), view.getHeight()),
                PropertyValuesHolder.ofFloat("translationX", mTarget.getTranslationX(), view.getX() + x),
                PropertyValuesHolder.ofFloat("translationY", mTarget.getTranslationY(), view.getY() + y));
        animator.addUpdateListener(new BorderSizeUpdater(this, animator));
        List<Animator> animators = new ArrayList<>();
        animators.add(animator);
        return animators;
    }
}
