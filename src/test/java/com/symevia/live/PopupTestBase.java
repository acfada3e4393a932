package com.symevia.live;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.util.List;

/**
 * For the popups over the live screen: keys go to the window on top through its ViewRootImpl, as on the device, which
 * also moves the D-pad focus.
 */
abstract class PopupTestBase extends AppTestBase {

    /** The newest window: a popup or dialog when one shows, else the live screen. */
    static View topWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The last window in the list is the newest. The list is never empty here, because the
        // live screen is always open.
        return windows.get(windows.size() - 1);
    }

    boolean popupShowing() {
        // Any window above the activity's decor view counts, a dialog as much as a popup.
        return topWindow() != live.getWindow().getDecorView();
    }

    void pressInPopup(int... keyCodes) throws InterruptedException {
        View top = topWindow();
        // Marking the window focused lets its view root handle D-pad moves as focus changes.
        top.getViewRootImpl().windowFocusChanged(true);
        if (top.findFocus() == null) {
            // a window that opens on a TV gives the focus to its first view
            top.restoreDefaultFocus();
        }
        for (int keyCode : keyCodes) {
            top.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            top.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            // 300 ms after each key lets the popup's posted work run before the next key.
            idle(300);
        }
    }
}
