package com.welvaria.bas.api;

import com.gm88.gmhotfix.HotFixHack;

/**
 * 广告 SDK 的设置
 */
public class BasSdkSettings {
    /**
     * Holds no fields, so all instances are alike.
     */
    public BasSdkSettings() {
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }
}
