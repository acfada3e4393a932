/*
 * Starts config loading and update checks, each on a new background thread, and gives those tasks
 * the context and a JSON-to-bean parser.
 */
package com.symevia.live.playback;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.symevia.live.bean.VerInfo;

/**
 * 配置文件加载的实现方法
 */
public class ConfigLoaderImpl implements ConfigLoader {
    public Context context;

    /**
     * @param context 上下文
     */
    public ConfigLoaderImpl(Context context) {
        this.context = context;
    }

    /**
     * 将json转换成bean对象
     *
     * @param json json数据字符串
     * @param cls  要转成的bean类
     * @return 转换出的bean对象
     */
    final <T> T parseJson(String json, Class<T> cls) {
        // Null or empty input returns null without parsing, and malformed JSON is caught and also
        // gives null, so callers only need a null check.
        if (!TextUtils.isEmpty(json)) {
            try {
                return new Gson().fromJson(json, cls);
            } catch (JsonIOException | JsonSyntaxException e) {
            } catch (JsonParseException e) {
            }
        }
        return null;
    }

    /**
     * 加载配置文件
     *
     * @param listener 回调监听
     */
    @Override
    public void loadConfig(ConfigCallback listener) {
        (new Thread(new ConfigTask(this, listener))).start();
    }

    /**
     * 检查更新
     *
     * @param info 版本信息
     */
    @Override
    public void checkUpdate(VerInfo info) {
        // A null version info starts no thread and gives no callback.
        if (info != null) {
            (new Thread(new UpdateTask(this, info))).start();
        }
    }
}
