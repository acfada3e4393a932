package com.symevia.live.playback;

import com.symevia.live.bean.VerInfo;

/**
 * 加载配置文件的接口
 */
public interface ConfigLoader {

    /**
     * 加载配置文件
     *
     * @param listener 回调监听
     */
    void loadConfig(ConfigCallback listener);

    /**
     * 检查更新
     *
     * @param info 版本信息
     */
    void checkUpdate(VerInfo info);
}
