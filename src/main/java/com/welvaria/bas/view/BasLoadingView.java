/*
 * A square loading panel, sized from the screen height, with an AVLoadingIndicatorView centred
 * inside it. init() reads the display metrics once in the constructor chain. The panel side is
 * height / LOADING_FRAME_LAYOUT_SCALE and the indicator side is height /
 * Constants.LOADING_VIEW_SCALE. onMeasure reports the panel side unless the parent's measure spec
 * demands an exact or smaller size.
 */
package com.welvaria.bas.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welvaria.bas.impl.Constants;
import com.welvaria.bas.util.DrawableUtils;
import com.welvaria.bas.util.LogUtils;

public class BasLoadingView extends FrameLayout {

    //loading顶部起始高度
    private static final int   LOADING_FRAME_LAYOUT_TOP_MARGIN = 2;
    //记载loading frameLayout 右侧的起始宽度
    private static final int   LOADING_FRAME_LAYOUT_RIGHT_MARGIN = 2;
    //  loading frameLayout占全屏的  （其中包括 loading）
    private static final int LOADING_FRAME_LAYOUT_SCALE=10;

    //loading frameLayout 大小
    private int mLoadingFlWidth;
    //loading 默认大小
    private int mLoadingViewWidth;
    //loading 上边距
    private int mLoadingViewTopMargin=0;
    //loading 右边距
    private int mLoadingViewRightMargin=0;
    private DisplayMetrics mMetrics;

    public BasLoadingView(@NonNull Context context) {
        // Both shorter constructors chain down to the three-argument one, so init() runs exactly
        // once whichever is used.
        this(context, null);
    }

    public BasLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BasLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mMetrics = new DisplayMetrics();
        // getRealMetrics (API 17+) reports the full display including system bars; the older
        // getMetrics can report a smaller usable area, so sizes differ by platform level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //使用getRealMetrics()，通过真实大小的宽高来计算
            wm.getDefaultDisplay().getRealMetrics(mMetrics);
        } else {
            wm.getDefaultDisplay().getMetrics(mMetrics);
        }
        //设置整体大小
        mLoadingFlWidth = mMetrics.heightPixels / LOADING_FRAME_LAYOUT_SCALE;
        // For a 1920-pixel-high screen, the panel side is 1920 / 10 = 192 pixels; the indicator
        // uses the same height divided by the shared constant.
        mLoadingViewWidth= mMetrics.heightPixels /Constants.LOADING_VIEW_SCALE;
        LogUtils.d("","init : mLoadingFlWidth "+mLoadingFlWidth+"  mLoadingViewWidth "+mLoadingViewWidth);

        // These params apply only while the parent keeps them; a parent adding this view with its
        // own LayoutParams replaces them.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mLoadingFlWidth, mLoadingFlWidth);

        lp.gravity = Gravity.CENTER;
        //设置上边距和右边距
        lp.setMargins(0, mLoadingViewTopMargin, mLoadingViewRightMargin, 0);
        setLayoutParams(lp);
        DrawableUtils.setBackgroudDrawable(this, mMetrics.heightPixels, Constants.LOADING_VIEW_BG_COLOR);
        FrameLayout.LayoutParams childLp = new FrameLayout.LayoutParams(mLoadingViewWidth, mLoadingViewWidth);
        childLp.gravity = Gravity.CENTER;
        // The indicator is built with default attributes and centred at its own fixed square size
        // inside the panel.
        AVLoadingIndicatorView loadingIndicatorView = new AVLoadingIndicatorView(getContext());
        addView(loadingIndicatorView, childLp);
    }

    /**
     * Chooses the size per spec mode, e.g. with default 192: EXACTLY 300 gives 300, AT_MOST 150
     * gives 150, and UNSPECIFIED keeps 192.
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children against the incoming specs; the measured size is
        // then overwritten below, which every onMeasure must do before returning.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both axes use mLoadingFlWidth as the default, so the panel stays square unless the
        // parent constrains one side.
        int myWidth = measureDimension(mLoadingFlWidth, widthMeasureSpec);
        int myHeight = measureDimension(mLoadingFlWidth, heightMeasureSpec);
        setMeasuredDimension(myWidth, myHeight);
    }

}
