package com.symevia.live.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symevia.live.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时移进度条：铺在播放界面上的一层（timeshift_view），进度 0..MAX_PROGRESS，MAX_PROGRESS 为直播，
 * 每小一格往回一分钟。显示与隐藏由 LiveActivity 控制。
 */
public class TimeShiftView {
    public static final int MAX_PROGRESS = 30;

    private static TimeShiftView instance;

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
    private TextView followTextView;

    public static TimeShiftView getInstance(Context context) {
        if (instance == null) {
            instance = new TimeShiftView();
        }
        return instance;
    }

    /** 把时移层加到 activity 的界面上，并把两个监听设到进度条上。 */
    public void initView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.timeshift_view, null);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        timeShiftFrameLayout = (FrameLayout) view.findViewById(R.id.timeshift_frame);
        followLinearLayout = (LinearLayout) view.findViewById(R.id.timeshift_follow);
        followTextView = (TextView) view.findViewById(R.id.timeshift_follow_time);
        stateLinearLayout = (LinearLayout) view.findViewById(R.id.timeshift_state);
        bottomLinearLayout = (LinearLayout) view.findViewById(R.id.timeshift_bottom);
        epgTextView = (TextView) view.findViewById(R.id.timeshift_epg);
        okTipTextView = (TextView) view.findViewById(R.id.timeshift_ok_tip);
        noTimeShiftTextView = (TextView) view.findViewById(R.id.timeshift_none);
        mSeekBar = (SeekBar) view.findViewById(R.id.timeshift_seekbar);
        mSeekBar.setMax(MAX_PROGRESS);
        mSeekBar.setKeyProgressIncrement(1);
        mSeekBar.setProgress(MAX_PROGRESS);
        mSeekBar.setSecondaryProgress(MAX_PROGRESS);
        mSeekBar.setOnKeyListener(mTimeShiftOnKeyListener);
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    /** 进度上方的时间标签：显示该进度对应的时刻，并跟着滑块移动。 */
    public void setFollowLinearLayout(int max, int progress) {
        long time = System.currentTimeMillis() - (max - progress) * 60000L;
        followTextView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time)));
        int track = mSeekBar.getWidth() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();
        followLinearLayout.setTranslationX(mSeekBar.getLeft() + mSeekBar.getPaddingLeft()
                + track * progress / max - followLinearLayout.getWidth() / 2f - followLinearLayout.getLeft());
    }
}
