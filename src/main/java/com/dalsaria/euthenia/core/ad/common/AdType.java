package com.dalsaria.euthenia.core.ad.common;

/**
 * 广告位置类型；数值即服务端的 adposition 与数据库的 ad_position
 */
public enum AdType {
    /** 开屏 */
    SPLASH(1),
    /** 屏保 */
    SCREEN_SAVER(2),
    /** 暂停 */
    VIDEO_PAUSE(3),
    /** 浮层 */
    VIDEO_FLOAT(4),
    /** 前贴片 */
    VIDEO_PRE(5);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * getCode and getValue return the same number. AdConverter compares getCode with the
     * placement's ad type.
     */
    public int getCode() {
        return value;
    }
}
