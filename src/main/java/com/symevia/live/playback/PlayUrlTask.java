/*
 * Takes the URL resolved by UrlDecodeCallable and hands it to the UI handler as a delayed play
 * message.
 */
package com.symevia.live.playback;

import android.os.Message;

import com.symevia.live.util.AppLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

class PlayUrlTask extends PlayUrlFutureTask{
	final ChannelManager manager;

	PlayUrlTask(ChannelManager manager,Callable<String> callable) {
		super(manager,callable);
		this.manager = manager;
	}

	@Override
	public void onResult() {
		try {
			// get() returns the callable's result; if the task failed or was interrupted, the
			// catch blocks below only log it and no message is sent.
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
