/*
 * Handles a click in the channel grid: takes the channel at the clicked position from the captured
 * list, switches playback to it under its category's conditions, then closes the popup.
 */
package com.symevia.live;

import android.view.View;

import com.symevia.live.bean.Category;
import com.symevia.live.bean.Channel;
import com.symevia.live.playback.ChannelClickListener;
import com.symevia.live.playback.PlaybackManager;

import java.util.List;

class ChannelPickCallback implements ChannelClickListener {

    final CategorySelectListener parent;
    /**
     * Raw list; each element is cast to Channel when clicked.
     */
    final List channels; /*List<Channel>*/
    final Category category;

    ChannelPickCallback(CategorySelectListener parent, Category category, List channels) {
        this.parent = parent;
        this.category = category;
        this.channels = channels;
    }

    @Override
    public void onChannelClick(View view, int position) {
        String condition = category.getConditions();
        String channelId = ((Channel)channels.get(position)).getId();
        PlaybackManager.switchChannel(condition, channelId);
        parent.popup.dismiss();
    }

}
