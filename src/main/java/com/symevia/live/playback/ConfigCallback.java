package com.symevia.live.playback;

import android.graphics.Bitmap;

import com.symevia.live.bean.VerInfo;

/**
 * 配置文件的回调接口
 */
public interface ConfigCallback {

    /**
     * 完成处理
     */
    void onFinished();

    /**
     * 有可用的更新
     *
     * @param info 版本信息
     */
    void onUpdateAvailable(VerInfo info);

    /**
     * 展示
     *
     * @param seconds   展示的秒数
     * @param bitmap    图片
     */
    void onSplashReady(int seconds, Bitmap bitmap);

    /**
     * 隐藏
     */
    void onSplashHidden();

    /**
     * 跳过
     */
    void onSplashSkipped();
}
