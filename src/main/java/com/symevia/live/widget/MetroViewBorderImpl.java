package com.symevia.live.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The focus border of the channel-list grids.
 */
public class MetroViewBorderImpl<X extends View> {
    final View mView;
    final MetroViewBorderHandler mHandler;

    public MetroViewBorderImpl(Context context) {
        mView = new View(context);
        mHandler = new MetroViewBorderHandler(mView);
    }

    public void setBackgroundResource(int resId) {
        mView.setBackgroundResource(resId);
    }

    public void attachTo(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new ScrollStateListener(mHandler));
    }

    public void detach() {
    }
}
