/*
 * Resolves a source URL into a playable one by calling the parser method that ChannelManager
 * loaded; ChannelManager runs it on its executor.
 */
package com.symevia.live.playback;

import android.text.TextUtils;

import com.symevia.live.util.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

class UrlDecodeCallable implements Callable<String>{

	final ChannelManager controller;
	public String url;
	public UrlDecodeCallable(ChannelManager controller, String url){
		this.controller = controller;
		this.url = url;
	}

	public String decodeUrl() {
		String invokeUrl = "";
		// Returns the empty string when the parser has not been loaded or when the invoke call
		// throws.
		if(ChannelManager.parserUrlMethod!=null){
			try {
				AppLogger.log("CRunnable decUrl="+url);
				invokeUrl = (String)ChannelManager.parserUrlMethod.invoke(null,url);
				AppLogger.log("CRunnable invokeUrl="+invokeUrl);
				// An empty parser result is replaced with a fixed loopback URL, so the play
				// message always carries a non-empty string in that case.
				if(TextUtils.isEmpty(invokeUrl))invokeUrl = "http://127.0.0.1";
			} catch (IllegalAccessException e) {e.printStackTrace();
			} catch (IllegalArgumentException e) {e.printStackTrace();
			} catch (InvocationTargetException e) {e.printStackTrace();}
		}
		return invokeUrl;
	}

	@Override
	public String call() {
		return decodeUrl();
	}
}
