package com.symevia.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.live.bean.VerInfo;
import com.symevia.live.playback.ConfigLoaderImpl;
import com.welvaria.bas.api.SplashAd;

/**
 * The launcher: loads the config (splash, plugin, channels, region, version) and shows the splash image or the
 * SDK's splash ad meanwhile; moves on to the live screen once both are done.
 */
public class SplashActivity extends Activity {

    /**
     * These may be written off the main thread, hence volatile. proceedToLive needs both flags
     * true.
     */
    volatile boolean adFinished = false;
    volatile boolean readyToProceed = false;
    volatile VerInfo verInfo;
    /**
     * Touched only on the main thread, so it needs no volatile.
     */
    private boolean proceeded = false;
    public ImageView splashImage;
    public TextView countDownText;
    public FrameLayout adContainer;
    public CountDownTimer countDownTimer;
    public SplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = (ImageView) findViewById(R.id.splash_image);
        countDownText = (TextView) findViewById(R.id.splash_count_down);
        adContainer = (FrameLayout) findViewById(R.id.splash_ad);
        new ConfigLoaderImpl(this).loadConfig(new SplashCallback(this));
    }

    /**
     * Shows the splash image (if any) for tm seconds, then lets the live screen start.
     */
    void startCountDown(int tm, Bitmap bitmap) {
        if (bitmap != null) {
            splashImage.setImageBitmap(bitmap);
        }
        countDownText.setVisibility(View.VISIBLE);
        // tm 3 gives a 3000 ms timer whose first tick shows 3.
        countDownTimer = new SplashCountDownTimer(this, tm * 1000L).start();
    }

    /**
     * Starts the live screen, with the "verinfo" extra, once the splash and the config are both done; once only.
     * Any thread may call it: the work runs on the main thread.
     */
    void proceedToLive() {
        // Off the main thread, the call is re-posted and returns at once, so the checks and
        // proceeded are never raced.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::proceedToLive);
            return;
        }
        if (adFinished && readyToProceed && !proceeded) {
            proceeded = true;
            // A running countdown is stopped; proceeded already blocks a second start.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            Intent intent = new Intent(this, LiveActivity.class);
            if (verInfo != null) {
                intent.putExtra("verinfo", verInfo);
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // OK or Enter skips the ad only if the SDK accepts the skip. Otherwise the key is handled
        // as usual.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && splashAd != null && splashAd.skipAd()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
