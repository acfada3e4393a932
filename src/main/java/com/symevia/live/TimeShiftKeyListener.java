package com.symevia.live;

import android.view.KeyEvent;
import android.view.View;

/**
 * Keys on the focused time-shift bar: OK (centre or Enter) confirms the chosen point and hides the
 * bar. Left and right are left to the SeekBar, back and the rest to LiveActivity.
 */
class TimeShiftKeyListener implements View.OnKeyListener {

    final LiveActivity activity;

    TimeShiftKeyListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Acts on the press only, but the release is consumed too, so OK never reaches
            // LiveActivity.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                activity.hideTimeShiftBar();
            }
            return true;
        }
        // Returning false passes every other key on.
        return false;
    }
}
