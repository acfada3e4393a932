package com.symevia.live.playback;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

/**
 * 属性读取的任务
 */
class TimeShiftCallable implements Callable<String> {
    final ChannelManager owner;

    public String key;
    public int defaultValue;

    /**
     * @param key          键
     * @param defaultValue 默认值
     */
    public TimeShiftCallable(ChannelManager manager, String key, int defaultValue) {
        this.owner = manager;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public String call() {
        return readProperty();
    }

    /**
     * 读取属性的结果
     *
     * @return 属性结果
     */
    public String readProperty() {
        if (ChannelManager.timeShiftUrlMethod != null) {
            try {
                return (String) ChannelManager.timeShiftUrlMethod.invoke(null, key, defaultValue);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
