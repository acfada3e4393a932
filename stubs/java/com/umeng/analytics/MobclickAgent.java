/*
 * Stand-in for UMeng's MobclickAgent (analytics SDK, not served): records the calls, sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        UMConfigure.calls.add("setScenarioType " + type);
    }
}
