package com.symevia.live.playback;

import android.os.Message;

import com.symevia.live.util.AppLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

class PlayUrlTask extends PlayUrlFutureTask{
	final ChannelManager controller2;

	PlayUrlTask(ChannelManager controller2,Callable<String> callable) {
		super(controller2,callable);
		this.controller2 = controller2;
	}

	@Override
	public void onResult() {
		try {
			String url = get();
			//去掉重复的message
			PlaybackManager.uiHandler.removeMessages(PlaybackManager.MSG_PLAY_URL);
			Message msg = PlaybackManager.uiHandler.obtainMessage(PlaybackManager.MSG_PLAY_URL, url);
			PlaybackManager.uiHandler.sendMessageDelayed(msg, ChannelManager.CMD_DELAY_TIME);
		} catch (InterruptedException e) {
			AppLogger.log("getPlayUrl InterruptedException");
		} catch (ExecutionException e) {
			AppLogger.log("getPlayUrl ExecutionException");
		}
	}
}
