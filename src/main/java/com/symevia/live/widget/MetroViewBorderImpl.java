package com.symevia.live.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表焦点项上的边框：一个自己的视图（外观是它的背景），加在列表的根布局最上层，由
 * MetroViewBorderHandler 移动。
 */
public class MetroViewBorderImpl<X extends View> {
    private final X mView;
    private final MetroViewBorderHandler mHandler;

    @SuppressWarnings("unchecked")
    public MetroViewBorderImpl(Context context) {
        this.mView = (X) new View(context);
        this.mHandler = new MetroViewBorderHandler(mView);
    }

    public void setBackgroundResource(int resId) {
        mView.setBackgroundResource(resId);
    }

    /** 根布局要能按位移摆放边框（如 FrameLayout）；多个列表共用一个边框。 */
    public void attachTo(RecyclerView list) {
        if (mView.getParent() == null) {
            ((ViewGroup) list.getRootView()).addView(mView, new ViewGroup.LayoutParams(0, 0));
        }
        mHandler.attach(list);
    }

    public void detach() {
        mHandler.detach();
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
