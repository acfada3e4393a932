/*
 * Base type for the play-URL task field in ChannelManager; onResult does nothing here, and
 * PlayUrlTask supplies the behavior.
 */
package com.symevia.live.playback;

import java.util.concurrent.Callable;

class PlayUrlFutureTask extends CallbackFutureTask<String>{
	final ChannelManager controller;
	@SuppressWarnings("unchecked")
	public PlayUrlFutureTask(ChannelManager controller, Callable callable) {
		super(controller, callable);
		this.controller = controller;
	}

	@Override
	public void onResult() {
	}
}
