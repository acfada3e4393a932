package com.dalsaria.euthenia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.helper.CountdownHelper;
import com.dalsaria.euthenia.ui.style.progress.CenterTextDrawer;
import com.dalsaria.euthenia.ui.style.progress.CircleProgressBar;
import com.dalsaria.euthenia.util.ResolutionUtil;

/**
 * 广告视图的公共部分：广告角标、倒计时圆环、跳过提示与应用图标，叠在素材之上
 */
public class AdView extends FrameLayout {

    private final ImageView appIconView;
    private final CircleProgressBar countdownView;
    private final TextView skipAdView;
    private final TextView adTextTv;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        int margin = ResolutionUtil.scale(22);

        appIconView = new ImageView(context);
        appIconView.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        addView(appIconView, params(ResolutionUtil.scale(54), ResolutionUtil.scale(54), Gravity.TOP | Gravity.START, margin));

        countdownView = new CircleProgressBar(context);
        countdownView.setChange(true);
        countdownView.setOnCenterDraw(new CenterTextDrawer());
        countdownView.setVisibility(GONE);
        addView(countdownView, params(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END, margin));

        skipAdView = label("Press \u2192 to skip");
        skipAdView.setVisibility(INVISIBLE);
        addView(skipAdView, params(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END, margin));
        ((LayoutParams) skipAdView.getLayoutParams()).rightMargin = margin + ResolutionUtil.scale(56);

        adTextTv = label("AD");
        addView(adTextTv, params(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START, margin));
    }

    protected TextView label(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResolutionUtil.scale(20));
        label.setBackgroundColor(0x99000000);
        label.setPadding(ResolutionUtil.scale(8), ResolutionUtil.scale(3), ResolutionUtil.scale(8), ResolutionUtil.scale(3));
        return label;
    }

    protected static LayoutParams params(int width, int height, int gravity, int margin) {
        LayoutParams params = new LayoutParams(width, height, gravity);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    public TextView getAdTextTv() {
        return adTextTv;
    }

    public ImageView getAppIconView() {
        return appIconView;
    }

    /**
     * 倒计时：圆环中央显示剩余秒数，圆环随时间走满；第一次调用的秒数为满格
     */
    public void setTime(int seconds) {
        int index = CountdownHelper.getIndex();
        if (countdownView.getVisibility() != VISIBLE) {
            countdownView.setMax(seconds * index);
            countdownView.setVisibility(VISIBLE);
        }
        countdownView.setProgress(seconds * index - 1);
    }

    /**
     * 只有显示在屏幕上的视图才能取得焦点、接收按键
     */
    public boolean isFocusAllowed() {
        return isShown();
    }

    public void setSkipAdVisible(int visibility) {
        skipAdView.setVisibility(visibility);
    }

    public void setAdTagHideEnable(boolean hide) {
        adTextTv.setVisibility(hide ? GONE : VISIBLE);
    }
}
