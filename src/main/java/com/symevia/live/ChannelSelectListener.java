/*
 * Restarts the popup's hide timer whenever a channel row gains selection, so moving through
 * channels keeps the list open; nothing else changes.
 */
package com.symevia.live;

import android.support.v17.leanback.widget.OnChildViewHolderSelectedListener;
import android.support.v7.widget.RecyclerView;

class ChannelSelectListener extends OnChildViewHolderSelectedListener {
    
    final ChannelListPopup popup; 

    ChannelSelectListener(ChannelListPopup parent) {
        this.popup = parent;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
                                          int position, int subPosition) {
        super.onChildViewHolderSelected(parent, child, position, subPosition);
        popup.startHideTimer();
    }

}
