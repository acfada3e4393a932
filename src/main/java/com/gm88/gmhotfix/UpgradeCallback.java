/*
 * Handles the patch-info response: it parses the text as JSON and, when patch_ver is above the
 * version sent in the request, installs the patch from patch_url.
 */
package com.gm88.gmhotfix;

import android.util.Log;

import org.json.JSONObject;

class UpgradeCallback implements ResponseCallback {
   final HotFixManager manager;
   final int version;

   UpgradeCallback(HotFixManager manager, int version) {
      this.manager = manager;
      this.version = version;
   }

   @Override
   public void onResult(String res) {
      Log.d("gmsdk", "[checkNeedUpgrade] result:" + res);
      try {
         JSONObject json = new JSONObject(res);
         if (json.has("patch_ver")) {
            int respVersion = json.getInt("patch_ver");
            // Equal or lower versions are ignored; a missing patch_url or malformed JSON throws
            // and is only logged.
            if (respVersion > version) {
               manager.installPatch(json.getString("patch_url"), respVersion);
            }
         } else {
            Log.d("gmsdk", "查找补丁缺少patch_ver");
         }
      } catch (Exception e) {
         Log.e("gmsdk", "[checkNeedUpgrade] parse json error,", e);
      }
   }

}
