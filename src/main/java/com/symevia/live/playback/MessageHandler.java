/*
 * Runs on the main looper and routes PlaybackManager's message codes to the static player view.
 * The codes play a URL, play a time-shift URL, show program info, show a logo, or show an update.
 * The obj of each message must have the type its case casts to.
 */
package com.symevia.live.playback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symevia.live.bean.ProgramInfo;
import com.symevia.live.bean.VerInfo;

/**
 * 消息处理者
 */
final class MessageHandler extends Handler {

    MessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PlaybackManager.MSG_PLAY_URL:
                PlaybackManager.view.playUrl((String) msg.obj);
                break;
            case PlaybackManager.MSG_PLAY_TIME_SHIFT:
                PlaybackManager.view.playTimeShiftUrl((String) msg.obj);
                break;
            case PlaybackManager.MSG_NOTIFY_PROGRAM:
                PlaybackManager.view.showProgram((ProgramInfo) msg.obj);
                break;
            case PlaybackManager.MSG_SHOW_LOGO:
                PlaybackManager.view.showLogo((String) msg.obj);
                break;
            case PlaybackManager.MSG_UPDATE_AVAILABLE:
                PlaybackManager.view.showUpdate((VerInfo) msg.obj);
                break;
            default:
                break;
        }
        // The base Handler implementation does nothing, so unknown codes are dropped.
        super.handleMessage(msg);
    }
}
