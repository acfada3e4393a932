package com.dalsaria.euthenia.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalsaria.euthenia.async.ThreadPools;
import com.dalsaria.euthenia.core.base.data.entity.InstalledApp;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.function.JsonCallback;

import java.util.ArrayList;

/**
 * Lists the installed apps on a worker thread and hands the list to the callback there.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    public static void execute(final JsonCallback<ArrayList<InstalledApp>> callback) {
        ThreadPools.dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<InstalledApp> apps = new ArrayList<>();
                try {
                    PackageManager manager = DalsariaAdManager.getInstance().getApplicationContext().getPackageManager();
                    for (PackageInfo info : manager.getInstalledPackages(0)) {
                        String name = info.applicationInfo == null ? info.packageName
                                : String.valueOf(info.applicationInfo.loadLabel(manager));
                        apps.add(new InstalledApp(name, info.versionName, info.packageName));
                    }
                } catch (Throwable e) {
                    callback.onError(e);
                    return;
                }
                callback.onNext(apps);
            }
        });
    }
}
