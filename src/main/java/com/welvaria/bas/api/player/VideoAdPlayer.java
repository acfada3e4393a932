package com.welvaria.bas.api.player;

/**
 * 宿主提供的广告播放器，目前只作为类型使用
 */
public interface VideoAdPlayer {
}
