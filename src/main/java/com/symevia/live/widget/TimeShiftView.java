package com.symevia.live.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The time-shift bar over the live screen; live is progress MAX_PROGRESS.
 */
public class TimeShiftView {
    public static final int MAX_PROGRESS = 30;
    public View.OnKeyListener mTimeShiftOnKeyListener;
    public SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    public SeekBar mSeekBar;
    public FrameLayout timeShiftFrameLayout;
    public LinearLayout followLinearLayout;
    public LinearLayout stateLinearLayout;
    public LinearLayout bottomLinearLayout;
    public TextView epgTextView;
    public TextView okTipTextView;
    public TextView noTimeShiftTextView;

    public static TimeShiftView getInstance(Context context) {
        return new TimeShiftView();
    }

    public void initView(Activity activity) {
        timeShiftFrameLayout = new FrameLayout(activity);
        followLinearLayout = new LinearLayout(activity);
        stateLinearLayout = new LinearLayout(activity);
        bottomLinearLayout = new LinearLayout(activity);
        epgTextView = new TextView(activity);
        okTipTextView = new TextView(activity);
        noTimeShiftTextView = new TextView(activity);
        mSeekBar = new SeekBar(activity);
        mSeekBar.setMax(MAX_PROGRESS);
        mSeekBar.setProgress(MAX_PROGRESS);
        mSeekBar.setOnKeyListener(mTimeShiftOnKeyListener);
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        bottomLinearLayout.addView(noTimeShiftTextView);
        bottomLinearLayout.addView(mSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        timeShiftFrameLayout.addView(bottomLinearLayout);
        timeShiftFrameLayout.setVisibility(View.INVISIBLE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(timeShiftFrameLayout);
    }

    public void setFollowLinearLayout(int max, int progress) {
    }
}
