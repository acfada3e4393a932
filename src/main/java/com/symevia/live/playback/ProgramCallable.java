package com.symevia.live.playback;

import com.symevia.live.util.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

/**
 * 通过插件获取节目单（EPG）
 */
class ProgramCallable implements Callable<String> {

	final ChannelManager controller;
	public String epgId;

	public ProgramCallable(ChannelManager controller, String epgId) {
		this.controller = controller;
		this.epgId = epgId;
	}

	@Override
	public String call() {
		String program = "";
		// Without the plugin method, or on a reflection failure, the result is the empty string.
		if (ChannelManager.programMethod != null) {
			try {
				// A static method taking the EPG id. A non-String result throws ClassCastException
				// out of call.
				program = (String) ChannelManager.programMethod.invoke(null, epgId);
				AppLogger.log("getProgram " + epgId + "=" + program);
			} catch (IllegalAccessException e) {e.printStackTrace();
			} catch (IllegalArgumentException e) {e.printStackTrace();
			} catch (InvocationTargetException e) {e.printStackTrace();}
		}
		return program;
	}
}
