package com.symevia.live;

import android.widget.SeekBar;

import com.symevia.live.widget.TimeShiftView;

/**
 * A move of the time-shift bar by the user plays that point: each step below MAX_PROGRESS is one
 * minute back, and MAX_PROGRESS itself is live again. Every move keeps the bar up for 3 more seconds.
 */
class TimeShiftSeekListener implements SeekBar.OnSeekBarChangeListener {

    final LiveActivity activity;

    TimeShiftSeekListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic changes too, so the label follows every move.
        activity.timeShiftView.setFollowLinearLayout(TimeShiftView.MAX_PROGRESS, progress);
        if (fromUser) {
            // A static value, shared by every LiveActivity instance.
            LiveActivity.liveProgress = progress;
            if (progress >= TimeShiftView.MAX_PROGRESS) {
                activity.presenter.playCurrentChannel();
            } else {
                activity.startTimeShiftCountdown(3000l);
                // A progress 5 below MAX_PROGRESS asks for 5 minutes back.
                activity.presenter.playTimeShift(TimeShiftView.MAX_PROGRESS - progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
