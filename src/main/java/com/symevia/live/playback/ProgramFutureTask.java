/*
 * Base type for the program-info task field in ChannelManager; onResult is empty and
 * ProgramInfoTask supplies the behavior.
 */
package com.symevia.live.playback;

import java.util.concurrent.Callable;

class ProgramFutureTask extends CallbackFutureTask<String>{
	final ChannelManager controller;
	@SuppressWarnings("unchecked")
	public ProgramFutureTask(ChannelManager controller, Callable callable) {
		super(controller, callable);
		this.controller = controller;
	}

	@Override
	public void onResult() {
	}
}
