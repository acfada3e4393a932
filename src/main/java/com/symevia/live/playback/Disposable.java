package com.symevia.live.playback;

/**
 * 标记接口
 */
public interface Disposable {
}
