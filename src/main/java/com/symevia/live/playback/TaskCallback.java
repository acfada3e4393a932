package com.symevia.live.playback;

/**
 * 回调的任务
 */
public interface TaskCallback {

    /**
     * 完成任务
     */
    void onComplete();
}
