package com.symevia.live;

import android.widget.SeekBar;

/**
 * Seeks on the time-shift bar.
 */
class TimeShiftSeekListener implements SeekBar.OnSeekBarChangeListener {

    final LiveActivity activity;

    TimeShiftSeekListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
