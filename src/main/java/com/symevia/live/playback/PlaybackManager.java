/*
 * Playback control point shared through static fields: the constructor sets the player view and
 * channel store, and the static helpers use them. The static helpers return a fallback when no
 * store exists, while the instance methods assume the constructor has already run. Channel and
 * source changes follow one order: leave time shift, move the selection in the store, cancel the
 * hide timer, reload program info, then play the current source. Background work reaches the UI
 * through uiHandler messages, and typed channel numbers are applied after a delay by a restartable
 * timer.
 */
package com.symevia.live.playback;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.symevia.live.bean.Category;
import com.symevia.live.bean.Channel;
import com.symevia.live.bean.VerInfo;

import java.util.List;

/**
 * 播放控制的管理类
 */
public class PlaybackManager {

    /**
     * These codes must match the cases in MessageHandler; a code with no case is dropped there.
     */
    static final int MSG_PLAY_URL = 3;
    static final int MSG_PLAY_TIME_SHIFT = 4;
    static final int MSG_NOTIFY_PROGRAM = 5;
    static final int MSG_SHOW_LOGO = 6;
    static final int MSG_UPDATE_AVAILABLE = 7;

    /**
     * Static, so a second construction replaces the view, store and loader for every static
     * caller.
     */
    public static PlayerView view;
    public static ConfigLoader configLoader;
    /**
     * Built on the main looper when the class loads, so worker threads can post UI work to it.
     */
    public static Handler uiHandler = new MessageHandler(Looper.getMainLooper());
    public static CountDownTimer hideTimer;
    /**
     * Instance-owned, unlike the static hideTimer, so number entry timing belongs to one manager.
     */
    public CountDownTimer numberTimer;
    public static PlayerStore store;

    public Context context;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param playerView 播放器的视图
     */
    public PlaybackManager(Context context, PlayerView playerView) {
        this.context = context;
        view = playerView;
        store = ChannelManager.getInstance(context);
        configLoader = new ConfigLoaderImpl(context);
    }

    /**
     * 加载插件和频道，再播放当前频道
     */
    public void start() {
        // The store must load categories and restore the last channel before replay asks the view
        // to play.
        store.load();
        view.replay();
    }

    /**
     * @param categories 影院列表
     * @param category   影院名称
     */
    public static int findCategoryIndex(List<Category> categories, String category) {
        // Gives 0 when no store has been set up.
        return store != null ? store.findCategoryIndex(categories, category) : 0;
    }

    /**
     * @param category 所在的影院
     * @param channelId 频道id
     */
    public static void switchChannel(String category, String channelId) {
        // Same order as stopTimer followed by playCurrentChannel, written inline because this
        // method is static.
        if (store != null) {
            view.exitTimeShift();
            store.channelsOf(category);
            store.selectChannelById(channelId);
            if (hideTimer != null) {
                hideTimer.cancel();
                hideTimer = null;
            }
            store.loadProgramInfo();
            store.playCurrentSource();
        }
    }

    /**
     * @param channels 频道列表
     * @param url      播放的地址
     */
    public static int findChannelIndex(List<Channel> channels, String url) {
        return store != null ? store.findChannelIndex(channels, url) : 0;
    }

    /**
     * @param category 所在的影院
     */
    public static List<Channel> channelsOf(String category) {
        // Gives null when no store exists, so callers must check before iterating.
        return store != null ? store.loadChannels(category) : null;
    }

    /**
     * @return 影院列表
     */
    public static List<Category> categories() {
        return store != null ? store.categories() : null;
    }

    /**
     * 重新加载分类
     */
    public static void reloadCategories() {
        if (store != null) {
            store.reloadCategories();
        }
    }

    /**
     * @return 所在的影院
     */
    public static String currentCategoryName() {
        // Gives an empty string when no store exists.
        return store != null ? store.currentCategoryName() : "";
    }

    /**
     * @return 当前的频道
     */
    public static Channel currentChannel() {
        return store != null ? store.currentChannel() : null;
    }

    /**
     * @param offset 往回的分钟数
     */
    public void playTimeShift(int offset) {
        // Time shift is asked for only when the current channel has a non-empty time-shift URL
        // list.
        if (hasTimeShift()) {
            store.playTimeShift(offset);
        }
    }

    /**
     * 检查更新
     */
    public void checkUpdate(VerInfo info) {
        configLoader.checkUpdate(info);
    }

    public void channelUp(boolean play) {
        // With play true the current source is replayed without moving; with false the selection
        // moves and program info refreshes, but nothing starts playing.
        if (play) {
            store.playCurrentSource();
        } else {
            view.exitTimeShift();
            store.nextChannel();
            stopTimer();
        }
    }

    public void playCurrentChannel() {
        view.exitTimeShift();
        stopTimer();
        store.playCurrentSource();
    }

    public void channelDown(boolean play) {
        if (play) {
            store.playCurrentSource();
        } else {
            view.exitTimeShift();
            store.previousChannel();
            stopTimer();
        }
    }

    /**
     * @param number 输入的频道号
     */
    public void selectNumberLater(String number) {
        // Each call cancels the pending timer and starts a fresh 2000 ms one. For example,
        // entering "1" then "12" within 2 s selects only "12", 2 s after the last entry.
        if (numberTimer != null) {
            numberTimer.cancel();
            numberTimer = null;
        }
        if (numberTimer == null) {
            numberTimer = new ChannelNumberTimer(this, 2000, 1000, number);
        }
        numberTimer.cancel();
        numberTimer.start();
    }

    /**
     * @param manual 人工切换：过了最后一个源就换到下一个频道
     */
    public void playNextSource(boolean manual) {
        // With manual true the store may move on to the next channel after the last source.
        view.exitTimeShift();
        store.nextSource(manual);
        stopTimer();
        store.playCurrentSource();
    }

    /**
     * @return 当前频道是否有时移地址
     */
    public boolean hasTimeShift() {
        Channel channel = store.currentChannel();
        if (channel != null) {
            List<String> sources = channel.getSyurls();
            // A null or empty time-shift list counts as no time shift.
            if (sources != null && sources.size() > 0) {
                return true;
            }
        }
        return false;
    }

    public void stopTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        // Besides cancelling the hide timer, this reloads program info, and every channel or
        // source change relies on that.
        store.loadProgramInfo();
    }

    public void startHideTimer() {
        // Any running countdown is cancelled so the indicator restarts from the full 4000 ms.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTimer == null) {
            hideTimer = new HideTimer(this, 4000, 1000);
        }
        hideTimer.cancel();
        hideTimer.start();
    }

    public static void notifyTip(String tip) {
        if (store != null) {
        }
    }

    public static void playNextSource() {
        if (store != null) {
            view.exitTimeShift();
            // Passes false, so this is not treated as a manual switch.
            store.nextSource(false);
            if (hideTimer != null) {
                hideTimer.cancel();
                hideTimer = null;
            }
            store.loadProgramInfo();
            store.playCurrentSource();
        }
    }

    public static void playPreviousSource() {
        if (store != null) {
            view.exitTimeShift();
            store.previousSource();
            if (hideTimer != null) {
                hideTimer.cancel();
                hideTimer = null;
            }
            store.loadProgramInfo();
            store.playCurrentSource();
        }
    }


}
