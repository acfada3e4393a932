package com.gm88.gmhotfix;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Array;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

public class DexLoader {

    /**
     * 把 dexPath 的 dexElements 插到应用 ClassLoader 的前面；className 不为空时先用它检查 dex 能否加载。
     */
    public static void loadDex(Context context, String dexPath, String className) {
        try {
            ClassLoader appLoader = context.getClassLoader();
            if (!(appLoader instanceof BaseDexClassLoader)) {
                Log.w("gmsdk", "loadDex skipped, not a dex class loader: " + appLoader);
                return;
            }
            DexClassLoader dexLoader = new DexClassLoader(dexPath,
                    context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), null, appLoader);
            if (className != null) {
                dexLoader.loadClass(className);
            }
            Object appPathList = LibLoader.getFieldValue(appLoader, "pathList");
            Object[] appElements = (Object[]) LibLoader.getFieldValue(appPathList, "dexElements");
            Object[] dexElements = (Object[]) LibLoader.getFieldValue(
                    LibLoader.getFieldValue(dexLoader, "pathList"), "dexElements");
            Object combined = Array.newInstance(appElements.getClass().getComponentType(),
                    dexElements.length + appElements.length);
            System.arraycopy(dexElements, 0, combined, 0, dexElements.length);
            System.arraycopy(appElements, 0, combined, dexElements.length, appElements.length);
            LibLoader.setFieldValue(appPathList, "dexElements", combined);
            Log.d("gmsdk", "loadDex succ: " + dexPath);
        } catch (Throwable e) {
            Log.e("gmsdk", "loadDex error, " + dexPath, e);
        }
    }
}
