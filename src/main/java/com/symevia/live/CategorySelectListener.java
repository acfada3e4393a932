/*
 * When a category row gains selection, restarts the popup's hide timer and rebuilds the channel
 * grid from that category's channels, selecting the current channel and wiring clicks to a
 * ChannelPickCallback bound to this category and list.
 */
package com.symevia.live;

import android.support.v17.leanback.widget.OnChildViewHolderSelectedListener;
import android.support.v7.widget.RecyclerView;

import com.symevia.live.adapter.ChannelAdapter;
import com.symevia.live.bean.Category;
import com.symevia.live.bean.Channel;
import com.symevia.live.playback.PlaybackManager;

import java.util.List;

class CategorySelectListener extends OnChildViewHolderSelectedListener {

    final ChannelListPopup popup;

    CategorySelectListener(ChannelListPopup parent) {
        this.popup = parent;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
                                          int position, int subPosition) {
        super.onChildViewHolderSelected(parent, child, position, subPosition);
        // Browsing through categories keeps the popup open.
        popup.startHideTimer();
        Category category = popup.categories.get(position);
        List<Channel> channels = PlaybackManager.channelsOf(category.getConditions());
        popup.channelAdapter = new ChannelAdapter(popup.activity, channels);
        popup.channelGrid.setAdapter(popup.channelAdapter);
        Channel current = PlaybackManager.currentChannel();
        int index = PlaybackManager.findChannelIndex(channels, current != null ? current.getId() : null);
        popup.channelGrid.setSelectedPosition(index);
        // The callback keeps this category and this channel list, so a later click switches within
        // the list that was shown with it.
        popup.channelAdapter.setListener(new ChannelPickCallback(this, category, channels));
        popup.channelAdapter.notifyDataSetChanged();
    }

}
