package com.dalsaria.euthenia.core.ad.wrapper;

/**
 * 广告事件；code 即上报的 eventType
 */
public enum AdEvent {
    /** 展示 */
    SHOW(1),
    /** 点击 */
    CLICK(2),
    /** 关闭 */
    CLOSE(3),
    /** 播放完成 */
    FINISH(4);

    private final int code;

    AdEvent(int code) {
        this.code = code;
    }

    /**
     * The reported value is this code, not ordinal(), so existing codes must stay as they are.
     */
    public int getCode() {
        return code;
    }
}
