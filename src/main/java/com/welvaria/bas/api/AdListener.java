package com.welvaria.bas.api;

/**
 * 广告回调<br />
 * 宿主接收广告事件、错误事件与倒计时
 */
public interface AdListener extends AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdCountDownListener {
}
