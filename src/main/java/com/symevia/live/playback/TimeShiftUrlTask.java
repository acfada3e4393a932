package com.symevia.live.playback;

import android.os.Message;

import com.symevia.live.util.AppLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

class TimeShiftUrlTask extends EmptyStringTask{
	final ChannelManager controller;

	TimeShiftUrlTask(ChannelManager controller, Callable<String> runnable) {
		super(controller,runnable);
		this.controller = controller;
	}

	@Override
	public void onResult() {
    	try {
			String url = get();
			//去掉重复的message
			PlaybackManager.uiHandler.removeMessages(4);
			Message msgWhat4 = PlaybackManager.uiHandler.obtainMessage(4, url);
			PlaybackManager.uiHandler.sendMessageDelayed(msgWhat4, ChannelManager.CMD_DELAY_TIME);
		} catch (InterruptedException e) {
			AppLogger.log("getTimeShiftUrl InterruptedException");
		} catch (ExecutionException e) {
			AppLogger.log("getTimeShiftUrl ExecutionException");
		}
	}
}
