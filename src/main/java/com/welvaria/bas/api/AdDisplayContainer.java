package com.welvaria.bas.api;

import com.welvaria.bas.api.player.VideoAdPlayer;

/**
 * An {@link AdDisplayContainer} that contains an {@link VideoAdPlayer}
 */
public interface AdDisplayContainer extends BaseDisplayContainer {

    /**
     * 返回广告播放器
     *
     * @return 广告播放器
     */
    VideoAdPlayer getPlayer();

    /**
     * 设置广告播放器
     *
     * @param videoPlayer 广告播放器
     */
    void setPlayer(VideoAdPlayer videoPlayer);
}
