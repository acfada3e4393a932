/*
 * Screen side of playback: PlaybackManager and its timers call it directly, and MessageHandler
 * calls it on the main thread.
 */
package com.symevia.live.playback;

import com.symevia.live.bean.ProgramInfo;
import com.symevia.live.bean.VerInfo;

/**
 * 播放器的View组件
 */
public interface PlayerView {

    void playUrl(String url);

    void playTimeShiftUrl(String url);

    void replay();

    void exitTimeShift();

    void hideSearchNumber();

    void showLogo(String logoUrl);

    void showUpdate(VerInfo info);

    void showProgram(ProgramInfo info);

    void setLoading(boolean loading);

}
