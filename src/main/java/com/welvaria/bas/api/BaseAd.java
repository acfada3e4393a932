/*
 * Shared base for the ad types. Subclasses set mAdListener, mAdLoader and mAdRequest, call
 * initAdView to build the ad container (plus an optional debug log panel and exit dialog), and
 * loadAd then sends the request. When the loader delivers an AdManager, initManager attaches an
 * InnerProxyAdListener and calls init. The proxy starts the manager on a LOADED event, relays
 * events and errors to mAdListener and echoes them to the debug panel. The fields are mutable
 * state shared by these callbacks and by subclass lifecycle code, which may close and null
 * mAdManager.
 */
package com.welvaria.bas.api;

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

import com.welvaria.bas.impl.AdDialog;
import com.welvaria.bas.impl.Constants;
import com.welvaria.bas.util.ConvertUtils;
import com.welvaria.bas.util.DrawableUtils;
import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.Preconditions;
import com.welvaria.bas.util.thirdtrack.DeviceInfoUtil;
import com.gm88.gmhotfix.HotFixManager;

import java.util.Locale;
import java.util.Map;

public abstract class BaseAd {

    /**
     * Instance tag from the runtime subclass name; a subclass that declares its own static TAG
     * hides this one inside its own code.
     */
    final String TAG = getClass().getSimpleName();
    /**
     * Set only by destroy; subclasses read it to decide whether to reload.
     */
    protected boolean isDestroy = false;

    protected AdLoader mAdLoader;
    protected AdManager mAdManager;
    protected AdRequest mAdRequest;

    protected AdListener mAdListener;

    /**
     * Container built by initAdView, which subclasses pass to their display container.
     */
    protected FrameLayout mRealAdContainer;
    /**
     * Debug panel views; both stay null unless LogUtils.isWriteLogs() was true in initAdView, so
     * every use checks mLogTextView first.
     */
    ScrollView mDebugScrollView;
    TextView mLogTextView;
    /**
     * Built only when initAdView runs for INSTAL_EXIT; null for other positions.
     */
    AdDialog adDialog;
    private Context mContext;

    /**
     * Uses the full real display size from API 17 on and plain metrics before that; if no
     * WindowManager is available, the metrics stay at zero.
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
     * Every size comes from screen height by integer division. For heightPixels 1080: panel width
     * 360, margins 60, padding 30, line spacing 10, text size 25 px (1080/42 truncates). The panel
     * is anchored at the bottom left over the host frame.
     */
    private void initDebugView(final FrameLayout frameLayout) {
        DisplayMetrics metrics = getDisplayMetrics(frameLayout.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(metrics.heightPixels / 3, FrameLayout.LayoutParams.WRAP_CONTENT);
        int margin = metrics.heightPixels / 18;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = margin;
        layoutParams.bottomMargin = margin;

        Context context = frameLayout.getContext();
        mDebugScrollView = new ScrollView(context);
        int padding = metrics.heightPixels / 36;
        mDebugScrollView.setPadding(padding, padding, padding, padding);
        DrawableUtils.setBackgroudDrawable(mDebugScrollView, metrics.heightPixels);
        frameLayout.addView(mDebugScrollView, layoutParams);

        mLogTextView = new TextView(context);
        mLogTextView.setTextColor(Color.WHITE);
        mLogTextView.setLineSpacing(metrics.heightPixels / 100, 1.0f);

        mLogTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics.heightPixels / 42);
        // Must run after mLogTextView is created, since it sets that view's text.
        showSDKVersion();

        mDebugScrollView.addView(mLogTextView);
    }

    /**
     * Each dialog click becomes an AdEvent whose type is the clicked string, with null ad and null
     * ad data, sent to mAdListener. mAdListener and mContext must already be set.
     */
    private void initExitDialog(FrameLayout frameLayout) {

        adDialog = new AdDialog.Builder(mContext, new AdDialog.DialogOnClickListener() {
            @Override
            public void OnClick(final String s) {
             mAdListener.onAdEvent(new AdEvent() {
                 @Override
                 public Ad getAd() {
                     return null;
                 }

                 @Override
                 public String getType() {
                     return s;
                 }

                 @Override
                 public Map<String, String> getAdData() {
                     return null;
                 }
             });
            }
        }).create();

    }

    /**
     * Writes the version line as the panel's first text, coloured by a span over the whole string;
     * later log lines are appended after it.
     */
    private void showSDKVersion() {
        String version = String.format(Locale.CHINA, "BAS Version = %s, patchVersion = %d.\n", "1.0.8", HotFixManager.getInstance().getPatchVersion());
        SpannableString spannableString = new SpannableString(version);
        spannableString.setSpan(new ForegroundColorSpan(0xff0099cc), 0, version.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mLogTextView.setText(spannableString);
    }

    /**
     * Only sets the flag; it does not release mAdManager or remove any views.
     */
    public void destroy() {
        isDestroy = true;
    }

    /**
     * Sets mContext first because initExitDialog reads it. For INSTAL_PAUSE the container is a
     * fixed 556×312 dp box centred by translation. If that converts to 1112×624 px on a 1920×1080
     * screen, translationX = (1920−1112)/2 = 404 and translationY = (1080−624)/2 = 228. Other
     * positions fill the parent.
     */
    protected FrameLayout initAdView(FrameLayout frameLayout, int advertised_position) {
        mContext = frameLayout.getContext();
        FrameLayout adContainer = new FrameLayout(frameLayout.getContext());

        ViewGroup.LayoutParams layoutParams;
        if (advertised_position == Constants.INSTAL_PAUSE) {


            layoutParams = new ViewGroup.LayoutParams(ConvertUtils.dp2px(mContext, 556), ConvertUtils.dp2px(mContext, 312));
            adContainer.setTranslationX((DeviceInfoUtil.getScreenWidth() - layoutParams.width) / 2);
            adContainer.setTranslationY((DeviceInfoUtil.getScreenHeight() - layoutParams.height) / 2);
        } else {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        frameLayout.addView(adContainer, layoutParams);
        if (LogUtils.isWriteLogs()) {
            initDebugView(frameLayout);
        }
        if (advertised_position == Constants.INSTAL_EXIT) {
            initExitDialog(frameLayout);
        }
        return adContainer;
    }

    /**
     * Rejects a null event, listener or manager. The finishing-host check runs only when the debug
     * panel exists, because it relies on mLogTextView's context. In that case the manager is
     * destroyed and dropped instead of being initialised.
     */
    protected void initManager(AdManagerLoadedEvent event, InnerProxyAdListener listener) {
        Preconditions.checkNotNull(event, "event cannot be null!");
        Preconditions.checkNotNull(listener, "listener cannot be null!");
        mAdManager = event.getAdManager();
        Preconditions.checkNotNull(mAdManager, "mAdManager cannot be null!");
        if (mLogTextView != null &&
                mLogTextView.getContext() instanceof Activity &&
                ((Activity) mLogTextView.getContext()).isFinishing() &&
                mAdManager != null) {
            LogUtils.d(TAG, "onAdManagerLoaded : 宿主Activity 已销毁。");
            mAdManager.destroy();
            mAdManager = null;
        } else {
            mAdManager.addAdErrorListener(listener);
            mAdManager.addAdEventListener(listener);
            mAdManager.init();
        }
    }

    /**
     * Requires the subclass constructor to have set mAdLoader and mAdRequest; the manager arrives
     * later through the loader's loaded listener.
     */
    public void loadAd() {
        mAdLoader.requestAd(mAdRequest);
    }

    /**
     * Forwards ad events and errors to the ad listener and writes them to the debug view.
     */
    public class InnerProxyAdListener implements ProxyAdListener {

        public InnerProxyAdListener() {
        }

        @Override
        public void onAdCountDownTick(long remaining) {
            mAdListener.onAdCountDownTick(remaining);
        }

        @Override
        public void onAdError(@NonNull AdErrorEvent adErrorEvent) {
            AdError adError = adErrorEvent.getError();
            // Errors coded INTERNAL_ERROR reach only the debug panel, not the app's listener.
            if (adError.getErrorCode() != AdError.INTERNAL_ERROR) {
            mAdListener.onAdError(adErrorEvent);
            }
            if (mLogTextView != null) {
                mLogTextView.append("Ad Error:  " + adError.getMessage() + "\n");
                // Scrolls so the newest line is visible.
                mDebugScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }

        }

        @Override
        public void onAdEvent(@NonNull AdEvent adEvent) {
            if (mLogTextView != null) {
                mLogTextView.append("Ad Event:  " + adEvent.getType() + "\n");
                mDebugScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
            // A LOADED event starts the current manager before the event is passed on.
            if ("LOADED".equals(adEvent.getType())) {
                mAdManager.start();
            }
            mAdListener.onAdEvent(adEvent);
        }

    }

    /**
     * Used by the exit ad so that errors show the exit dialog.
     */
    public class ExitInnerProxyAdListener extends InnerProxyAdListener {
        public ExitInnerProxyAdListener() {
            super();
        }

        @Override
        public void onAdCountDownTick(long remaining) {
            super.onAdCountDownTick(remaining);
        }

        /**
         * Shows the exit dialog with its ad text hidden and does not notify mAdListener; adDialog
         * exists only when initAdView ran with INSTAL_EXIT.
         */
        @Override
        public void onAdError(@NonNull AdErrorEvent adErrorEvent) {
                    Log.e(TAG, "出问题了，显示无广告退出提示");
        adDialog.show();
        adDialog.AdString.setVisibility(View.GONE);}

        @Override
        public void onAdEvent(@NonNull AdEvent adEvent) {
            super.onAdEvent(adEvent);
        }
    }
}
