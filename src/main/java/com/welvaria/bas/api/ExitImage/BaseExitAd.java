/*
 * Supplies the shared plumbing for exit-style ads. A subclass wraps the host FrameLayout with
 * initAdView, which adds a full-size inner container and, when log writing is on, a scrolling
 * debug panel. When the loader reports a loaded manager, initManager registers an
 * InnerProxyAdListener on it and initializes it. The proxy sits between the manager and the client
 * AdListener: it echoes each event and error into the debug panel, starts the manager on a LOADED
 * event, and keeps internal errors from the client. loadAd sends mAdRequest through mAdLoader, so
 * a subclass must set both first.
 */
package com.welvaria.bas.api.ExitImage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaria.bas.api.AdError;
import com.welvaria.bas.api.AdErrorEvent;
import com.welvaria.bas.api.AdEvent;
import com.welvaria.bas.api.AdListener;
import com.welvaria.bas.api.AdLoader;
import com.welvaria.bas.api.AdManager;
import com.welvaria.bas.api.AdManagerLoadedEvent;
import com.welvaria.bas.api.AdRequest;
import com.welvaria.bas.api.ProxyAdListener;
import com.welvaria.bas.util.DrawableUtils;
import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.Preconditions;
import com.gm88.gmhotfix.HotFixHack;
import com.gm88.gmhotfix.HotFixManager;

import java.util.Locale;

/**
 * BAS Base Ad
 *
 */
@SuppressWarnings("all")
public abstract class BaseExitAd {

    /**
     * Takes the runtime subclass's simple name, so log lines name the concrete ad type rather than
     * this base class.
     */
    final String TAG = this.getClass().getSimpleName();
    public AdManager mAdManager;
    protected AdListener mAdListener;
    protected AdLoader mAdLoader;
    protected AdRequest mAdRequest;
    /**
     * Set by destroy and never cleared in this class; it is only a flag for other code to read.
     */
    public boolean isDestroy = false;

    /**
     * debug 信息输出 view
     */
    ScrollView mDebugScrollView;
    /**
     * Non-null only after initDebugView ran, which happens only when LogUtils.isWriteLogs() was
     * true. Its null check therefore doubles as the "debug panel exists" test in initManager and
     * in the proxy listeners.
     */
    TextView mLogTextView;


    private Context mContext;

    //真实广告位
    public FrameLayout mRealAdContainer;

    /**
     * Only references the HotFixHack class literal; no state is set.
     */
    public BaseExitAd() {
        Class<HotFixHack> hackClass = HotFixHack.class;
    }

    //广告销毁
    public void destroy() {
        isDestroy = true;
    }

    /**
     * On API 17 and above this reads the real metrics, which are the full physical display size
     * including system bars; below that it reads the app-usable size. Without a WindowManager the
     * new DisplayMetrics is returned with default zero fields, and every size derived from it in
     * initDebugView would then be zero.
     */
    private DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
        }
        return displayMetrics;
    }

    /**
     * All sizes scale from screen height. With heightPixels = 1080 the panel is 360 px wide, with
     * 60 px left and bottom margins, 30 px padding, 10 px extra line spacing and 25 px text
     * (1080/42 in integer division).
     */
    private void initDebugView(FrameLayout adContainer) {

        DisplayMetrics metrics = getDisplayMetrics(adContainer.getContext());
        FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(metrics.heightPixels / 3, FrameLayout.LayoutParams.WRAP_CONTENT);
        int margin = metrics.heightPixels / 18;
        scrollLayoutParams.gravity = Gravity.BOTTOM;
        scrollLayoutParams.leftMargin = margin;
        scrollLayoutParams.bottomMargin = margin;

        Context context = adContainer.getContext();
        mDebugScrollView = new ScrollView(context);
        final int padding = metrics.heightPixels / 36;
        mDebugScrollView.setPadding(padding, padding, padding, padding);
        DrawableUtils.setBackgroudDrawable(mDebugScrollView, metrics.heightPixels);

        // The panel is added after the inner ad container, so it draws above the ad.
        adContainer.addView(mDebugScrollView, scrollLayoutParams);
        mLogTextView = new TextView(context);
        mLogTextView.setTextColor(Color.WHITE);
        mLogTextView.setLineSpacing(metrics.heightPixels / 100, 1.0f);
        mLogTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics.heightPixels / 42);

        // This must follow creation of mLogTextView, because showSDKVersion writes into it. Later
        // log lines are appended after this first line.
        showSDKVersion();

        mDebugScrollView.addView(mLogTextView);
    }

    /**
     * Uses setText, so it replaces whatever the view holds; calling it after log lines were
     * appended would erase them. The color span covers the whole version line.
     */
    private void showSDKVersion() {
        String string = String.format(Locale.CHINA, "BAS Version = %s, patchVersion = %d.\n", "1.0.8", HotFixManager.getInstance().getPatchVersion());
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(0xff0099cc), 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mLogTextView.setText(spannableString);

    }

    /**
     * The inner container fills the host. Call this before initManager; otherwise the debug view
     * does not exist yet and the finishing-Activity check there is skipped.
     */
    protected FrameLayout initAdView(FrameLayout adContainer, int instl) {
        mContext = adContainer.getContext();
        FrameLayout addViewContainer = new FrameLayout(adContainer.getContext());
        adContainer.addView(addViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (LogUtils.isWriteLogs()) {
            initDebugView(adContainer);
        }
        return addViewContainer;
    }


    /**
     * Throws through Preconditions if the event, the listener or the event's manager is null,
     * before any state besides mAdManager changes.
     */
    public void initManager(AdManagerLoadedEvent event, InnerProxyAdListener adListener) {
        Preconditions.checkNotNull(event, "event cannot be null!");
        Preconditions.checkNotNull(adListener, "listener cannot be null!");
        mAdManager = event.getAdManager();
        Preconditions.checkNotNull(mAdManager, "mAdManager cannot be null!");
        // Read as: the debug view exists, its context is an Activity, and that Activity is
        // finishing. Only then is the new manager destroyed and dropped without init. When log
        // writing is off, mLogTextView is null and this check never fires.
        if (!(mLogTextView == null || !(mLogTextView.getContext() instanceof Activity) || !((Activity) mLogTextView.getContext()).isFinishing())) {
            if (mAdManager != null) {
                LogUtils.d(TAG, "onAdManagerLoaded : 宿主Activity 已销毁。");
                mAdManager.destroy();
                mAdManager = null;
                return;
            }
        }
        // Both listeners are registered before init, so an event or error that init raises already
        // reaches the proxy.
        mAdManager.addAdErrorListener(adListener);
        mAdManager.addAdEventListener(adListener);
        mAdManager.init();
    }

    /**
     * Sends the request on every call, with no throttling.
     */
    public void loadAd() {
        mAdLoader.requestAd(mAdRequest);
    }


    /**
     * 广告监听器的代理类。
     * 此类主要是在基类的基础上插入 {@link BaseExitAd} 独有的处理逻辑。
     */
    public class InnerProxyAdListener implements ProxyAdListener {

        public InnerProxyAdListener() {
            Class<HotFixHack> hackClass = HotFixHack.class;
        }

        /**
         * Forwards countdown ticks unchanged to the client listener.
         */
        @Override
        public void onAdCountDownTick(long millisUntilFinished) {
            mAdListener.onAdCountDownTick(millisUntilFinished);
        }

        @Override
        public void onAdError(@NonNull AdErrorEvent adErrorEvent) {
            // Errors whose code is INTERNAL_ERROR are withheld from the client, but they still
            // appear in the debug panel below.
            AdError error = adErrorEvent.getError();
            if (error.getErrorCode() != AdError.INTERNAL_ERROR)
                mAdListener.onAdError(adErrorEvent);

            // fullScroll keeps the newest line in view as the log grows.
            if (mLogTextView != null) {
                mLogTextView.append("Ad Error:  " + error.getMessage() + "\n");
                mDebugScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }

        @Override
        public void onAdEvent(@NonNull AdEvent adEvent) {
            if (mLogTextView != null) {
                mLogTextView.append("Ad Event:  " + adEvent.getType() + "\n");
                mDebugScrollView.fullScroll(View.FOCUS_DOWN);
            }
            // The manager is started before the client hears about LOADED, so by the time the
            // client callback runs, playback has already been requested.
            if ("LOADED".equals(adEvent.getType()))
                mAdManager.start();

            mAdListener.onAdEvent(adEvent);

        }
    }

    /**
     * Adds an error log line before the base error handling; ticks and events pass straight
     * through to the base class.
     */
    public class ExitInnerProxyAdListener extends InnerProxyAdListener {

        public ExitInnerProxyAdListener() {
            Class<HotFixHack> hackClass = HotFixHack.class;
        }

        @Override
        public void onAdCountDownTick(long millisUntilFinished) {
            super.onAdCountDownTick(millisUntilFinished);
        }

        @Override
        public void onAdError(@NonNull AdErrorEvent adErrorEvent) {
            // This logs, then hands the error on to the client listener and the debug panel, so
            // the host can show its own exit prompt.
            Log.e(TAG, "出问题了，显示无广告退出提示");
            super.onAdError(adErrorEvent);
        }

        @Override
        public void onAdEvent(@NonNull AdEvent adEvent) {
            super.onAdEvent(adEvent);
        }
    }
}
