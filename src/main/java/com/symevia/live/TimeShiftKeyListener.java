package com.symevia.live;

import android.view.KeyEvent;
import android.view.View;

/**
 * Keys on the time-shift bar.
 */
class TimeShiftKeyListener implements View.OnKeyListener {

    final LiveActivity activity;

    TimeShiftKeyListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
