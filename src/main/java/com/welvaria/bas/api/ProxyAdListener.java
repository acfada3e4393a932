package com.welvaria.bas.api;

/**
 * 广告事件接收器<br />
 * 合并错误事件、广告事件与倒计时回调
 */
public interface ProxyAdListener extends AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdCountDownListener {
}
