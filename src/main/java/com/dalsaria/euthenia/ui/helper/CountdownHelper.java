package com.dalsaria.euthenia.ui.helper;

/**
 * 倒计时圆环：每秒的进度格数
 */
public final class CountdownHelper {

    /**
     * Ten progress steps per second, so a 5-second countdown has 50.
     */
    private static final int INDEX = 10;

    private CountdownHelper() {
    }

    public static int getIndex() {
        return INDEX;
    }
}
