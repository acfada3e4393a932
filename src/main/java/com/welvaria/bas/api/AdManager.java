package com.welvaria.bas.api;

import com.welvaria.bas.data.VMAPVO;

import java.util.List;

/**
 * start is meant to follow onAdManagerLoaded, as AdLoader describes.
 */
public interface AdManager extends BaseManager {

    void start();

    void show();

    void close();

    /**
     * 停止播放当前广告
     */
    void skip();

    boolean isShow();

    /**
     * 暂停广告播放，可通过{@link AdManager#resume}恢复。
     */
    void pause();

    /**
     * 恢复播放之前暂停的广告。
     */
    void resume();

    /**
     * 丢弃当前广告插入点，跳到下一个广告插入点。
     */
    void discardAdBreak();

    /**
     * 请求下一个广告插入点。
     */
    void requestNextAdBreak();

    /**
     * 设置VMAP数据模型数据
     *
     * @param vmapvo VMAP数据模型
     */
    void setData(VMAPVO vmapvo, AdRequest adRequest);

    /**
     * 返回广告插入点的时间列表。
     *
     * @return {@link Float}列表表示广告插入点。
     */
    List<Float> getAdCuePoints();

    boolean isRespondSkipKeyEvent();

    boolean isDestroyed();
}
