/*
 * Tells whether the calling process runs under a name containing a colon, finding its own entry by
 * pid among the running app processes. Processes started from components declared with a process
 * name that begins with ':' get such names.
 */
package com.welvaria.bas.util;

import android.app.ActivityManager;
import android.content.Context;

public class CheckIsServiceUtil {
    public static boolean CheckIsRemoteService(Context ct){   //检查当前进程是否为远端服务进程
        boolean flag = false;
        int pid = android.os.Process.myPid();                       //获取当前进程的PID值
        ActivityManager manager = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningAppProcessInfo  processInfo : manager.getRunningAppProcesses()){
            if(processInfo.pid == pid && processInfo.processName.contains(":")){   //当前进程名包含":"说明运行在独立的远端进程中
                flag = true;
            }
        }
        return flag;
    }
}
