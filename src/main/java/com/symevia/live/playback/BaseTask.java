/*
 * Completion callback that does nothing and keeps the config loader; the download tasks extend it
 * and override onComplete.
 */
package com.symevia.live.playback;

/**
 * 基础的任务
 */
public class BaseTask implements TaskCallback {
    final ConfigLoaderImpl loader;

    /**
     * @param loader 配置文件加载的任务
     */
    public BaseTask(ConfigLoaderImpl loader) {
        this.loader = loader;
    }

    /**
     * 完成任务
     */
    @Override
    public void onComplete() {
    }
}
