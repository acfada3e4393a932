package com.symevia.live.playback;

import android.view.View;

/**
 * 接收影院频道触发点击操作的接口
 */
public interface ChannelClickListener {

    /**
     * @param view 影院的频道
     * @param pos  影院频道的下标
     */
    void onChannelClick(View view, int pos);
}
