/*
 * Runnable that installs the patch zip found at HotFixConfig.baseUrl under the given version, on
 * whichever thread runs it; startUpdate gives it a new thread.
 */
package com.gm88.gmhotfix;

import android.util.Log;

class UpdateTask implements Runnable {
   final HotFixManager manager;
   final int version;

   UpdateTask(HotFixManager manager, int version) {
      this.manager = manager;
      this.version = version;
   }

   @Override
   public void run() {
      Log.d("gmsdk", "startUpdate start");
      manager.installPatch(HotFixConfig.baseUrl + "/patch.zip", version);
      Log.d("gmsdk", "startUpdate end");
      Log.d("gmsdk", "SDK更新已下载，应用重启后生效");
   }
}
