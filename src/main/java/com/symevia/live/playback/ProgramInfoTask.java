package com.symevia.live.playback;

import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

class ProgramInfoTask extends ProgramFutureTask{
	final ChannelManager controller3;

	ProgramInfoTask(ChannelManager controller3, Callable<String> runnable) {
		super(controller3,runnable);
		this.controller3 = controller3;
	}

	@Override
	public void onResult() {
		try {
			String json = get();
			if(!TextUtils.isEmpty(json) && json.startsWith("{")){
				JSONObject jo = new JSONObject(json);
				if(jo!=null){
					controller3.programInfo.setCur("正在播放:"+jo.optString("now", ""));
					controller3.programInfo.setNext("下个节目:"+jo.optString("next", ""));
				}
			}
			PlaybackManager.uiHandler.removeMessages(PlaybackManager.MSG_NOTIFY_PROGRAM);
			Message msg = PlaybackManager.uiHandler.obtainMessage(PlaybackManager.MSG_NOTIFY_PROGRAM, controller3.programInfo);
			PlaybackManager.uiHandler.sendMessageDelayed(msg, ChannelManager.CMD_DELAY_TIME);
		} catch (InterruptedException e) {e.printStackTrace();
		} catch (ExecutionException e) {e.printStackTrace();
		} catch (JSONException e) {e.printStackTrace();}
	}

}
