/*
 * Fills the shared ProgramInfo with the current and next program from the fetched JSON and posts
 * it to the UI handler.
 */
package com.symevia.live.playback;

import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

class ProgramInfoTask extends ProgramFutureTask{
	final ChannelManager manager;

	ProgramInfoTask(ChannelManager manager, Callable<String> callable) {
		super(manager,callable);
		this.manager = manager;
	}

	@Override
	public void onResult() {
		try {
			String json = get();
			// Text that is not JSON leaves cur/next as the empty strings set by loadProgramInfo,
			// and the message is still sent with number and name.
			if(!TextUtils.isEmpty(json) && json.startsWith("{")){
				JSONObject jo = new JSONObject(json);
				if(jo!=null){
					// optString gives "" for a missing key, so the label is shown with nothing
					// after it.
					manager.programInfo.setCur("正在播放:"+jo.optString("now", ""));
					manager.programInfo.setNext("下个节目:"+jo.optString("next", ""));
				}
			}
			PlaybackManager.uiHandler.removeMessages(PlaybackManager.MSG_NOTIFY_PROGRAM);
			Message msg = PlaybackManager.uiHandler.obtainMessage(PlaybackManager.MSG_NOTIFY_PROGRAM, manager.programInfo);
			PlaybackManager.uiHandler.sendMessageDelayed(msg, ChannelManager.CMD_DELAY_TIME);
		} catch (InterruptedException e) {e.printStackTrace();
		} catch (ExecutionException e) {e.printStackTrace();
		} catch (JSONException e) {e.printStackTrace();}
	}

}
