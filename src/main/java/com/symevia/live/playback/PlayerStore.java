/*
 * Channel state behind PlaybackManager: it holds categories, channels and the selected source.
 * Callers change the selection first, then call loadProgramInfo and playCurrentSource.
 */
package com.symevia.live.playback;

import com.symevia.live.bean.Category;
import com.symevia.live.bean.Channel;

import java.util.List;

/**
 * 播放状态存储的接口
 */
public interface PlayerStore {

    /**
     * 下一个频道
     */
    void nextChannel();

    /**
     * 上一个源
     */
    void previousSource();

    /**
     * 加载插件和分类，恢复上次的分类和频道
     */
    void load();

    void playCurrentSource();

    Channel currentChannel();

    void playTimeShift(int offset);

    int findCategoryIndex(List<Category> categories, String categoryName);

    int findChannelIndex(List<Channel> channels, String channelId);

    List<Channel> channelsOf(String categoryName);

    List<Channel> loadChannels(String categoryName);

    List<Category> categories();

    String currentCategoryName();

    void reloadCategories();

    void nextSource(boolean manual);

    void selectChannelById(String channelId);

    /**
     * ChannelNumberTimer plays the current channel only when this returns non-zero.
     */
    int selectChannelByNumber(String number);

    /**
     * Called after every channel or source change, before playback starts.
     */
    void loadProgramInfo();

    void previousChannel();
}
