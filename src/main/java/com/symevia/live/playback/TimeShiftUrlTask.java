/*
 * Sends the resolved time-shift URL to the UI handler as a delayed play message, replacing any
 * message still queued.
 */
package com.symevia.live.playback;

import android.os.Message;

import com.symevia.live.util.AppLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

class TimeShiftUrlTask extends TimeShiftFutureTask{
	final ChannelManager controller;

	TimeShiftUrlTask(ChannelManager controller, Callable<String> callable) {
		super(controller,callable);
		this.controller = controller;
	}

	@Override
	public void onResult() {
    	try {
			// Failures from get() are only logged below, so no time-shift message is sent for a
			// failed resolve.
			String url = get();
			//去掉重复的message
			PlaybackManager.uiHandler.removeMessages(PlaybackManager.MSG_PLAY_TIME_SHIFT);
			Message msg = PlaybackManager.uiHandler.obtainMessage(PlaybackManager.MSG_PLAY_TIME_SHIFT, url);
			PlaybackManager.uiHandler.sendMessageDelayed(msg, ChannelManager.CMD_DELAY_TIME);
		} catch (InterruptedException e) {
			AppLogger.log("getTimeShiftUrl InterruptedException");
		} catch (ExecutionException e) {
			AppLogger.log("getTimeShiftUrl ExecutionException");
		}
	}
}
