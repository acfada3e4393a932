package com.symevia.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.symevia.live.R;

/**
 * 影院频道的视图holder
 */
class ChannelViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView number;

    public ChannelViewHolder(View view) {
        super(view);
        // The item layout must provide both channel_title and channel_number, or the missing field
        // stays null.
        title = (TextView) view.findViewById(R.id.channel_title);
        number = (TextView) view.findViewById(R.id.channel_number);
    }
}
