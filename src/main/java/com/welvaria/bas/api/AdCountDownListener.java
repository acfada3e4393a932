package com.welvaria.bas.api;

/**
 * 广告倒计时回调
 */
public interface AdCountDownListener {
    void onAdCountDownTick(long millisUntilFinished);
}
