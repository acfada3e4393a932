/*
 * Stand-in for UMeng's UMConfigure (analytics SDK, not served): records the calls, sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMConfigure {
    /** The calls made, in order, e.g. "init 2". */
    public static final List<String> calls = new ArrayList<>();

    public static void init(Context context, int deviceType, String pushSecret) {
        calls.add("init " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        calls.add("setLogEnabled " + enabled);
    }

    public static void setEncryptEnabled(boolean enabled) {
        calls.add("setEncryptEnabled " + enabled);
    }
}
