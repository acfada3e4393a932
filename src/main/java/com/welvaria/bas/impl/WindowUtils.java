/*
 * Shows a full-screen translucent overlay holding an image and a text label, slides each of them
 * sideways, and removes the overlay a few seconds after the slide ends. All state is static, so
 * there is one overlay per process. showPopupWindow builds the views and adds them, then
 * ViewAnimation starts the slide. When the slide ends it starts a Timer, and the Timer posts
 * hidePopupWindow back to the main thread. isShown and timer keep this order, stopping a second
 * show and a second scheduled hide.
 */
package com.welvaria.bas.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaria.bas.util.ImageViewPlus;

import java.util.Timer;
import java.util.TimerTask;

public class WindowUtils {
    private static LinearLayout mView = null;
    private static WindowManager mWindowManager = null;
    private static Context mContext = null;
    public static Boolean isShown = false;

    /**
     * Public handles to the current overlay's views. setUpView replaces them on each show, so they
     * point at the latest overlay even after it is hidden.
     */
    public static ImageViewPlus imageView;
    public static TextView textView;
    private static LinearLayout linearLayout;
    private static final String LOG_TAG = "WindowUtils";
    /**
     * Non-null from the first animation end until hidePopupWindow clears it; while it is set,
     * later animation ends schedule nothing.
     */
    public static Timer timer;

    public WindowUtils() {
    }

    /**
     * Each child gets its own 3000 ms slide of 300 pixels to the right, repeated once, so the
     * slide lasts about 6 s. With two children both listeners fire, but the timer check lets only
     * the first one schedule the hide, about 9 s after the show.
     */
    private static void ViewAnimation(LinearLayout view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);
            Animation mAnimation = new TranslateAnimation(0, 300, 0, 0);
            mAnimation.setDuration(3000);
            mAnimation.setRepeatCount(1);
            mAnimation.setRepeatMode(Animation.RESTART);
            v.setAnimation(mAnimation);
            mAnimation.startNow();
            mAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d(LOG_TAG, "动画结束了");
                    if (timer == null) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's background thread, so the hide is posted to
                                // the main thread that added the view.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        WindowUtils.hidePopupWindow();
                                    }
                                });
                            }
                        }, 3000);
                    }
                }
            });
        }
    }

    public static void hidePopupWindow() {
        Log.i(LOG_TAG, "hide " + isShown + ", " + mView);
        // Does nothing unless a show succeeded, so a repeated or early call has no effect.
        if (isShown && null != mView) {
            Log.i(LOG_TAG, "hidePopupWindow");
            mWindowManager.removeView(mView);
            isShown = false;
            // Clearing the timer lets the next showPopupWindow schedule a fresh hide. It is still null
            // when the hide comes before the animation ended.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Builds a new horizontal row with the image first and then the text, both placed left and
     * vertically centered through one shared LayoutParams, and stores the views in the static
     * fields.
     */
    private static LinearLayout setUpView(final Context context) {
        Log.i(LOG_TAG, "setUp view");
        //定义一个线性布局
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams middleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        middleParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;


        imageView = new ImageViewPlus(context);

        linearLayout.addView(imageView, middleParam);

        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextSize(30f);
        textView.setText("这是测试内容");
        textView.setVisibility(View.VISIBLE);
        linearLayout.addView(textView, middleParam);
        return linearLayout;
    }

    /**
     * isShown is set once the view is added, so a second call returns early and a refused window
     * can be tried again. The overlay window types need the overlay permission.
     */
    public static void showPopupWindow(Context context) {
        if (isShown) {
            Log.i(LOG_TAG, "return cause already shown");
            return;
        }
        Log.i(LOG_TAG, "showPopupWindow");
        //获取WindowManager
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        mView = setUpView(context);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android 8 refuses TYPE_SYSTEM_ALERT to apps; TYPE_APPLICATION_OVERLAY replaces it there.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Neither FLAG_NOT_FOCUSABLE nor FLAG_NOT_TOUCHABLE is set, so while it is shown this
        // screen-filling window takes key focus and touches.
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // 设置图片格式，效果为背景透明
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        //显示各个控件
        mWindowManager.addView(mView, params);
        isShown = true;
        Log.i(LOG_TAG, "add view");
        //实现平移动画
        ViewAnimation(mView);
    }
}
