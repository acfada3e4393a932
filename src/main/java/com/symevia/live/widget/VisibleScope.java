/*
 * Holds the result of a visibility check on an old and a new focus view, as returned by
 * checkVisibleScope and read by ScrollStateListener.
 */
package com.symevia.live.widget;

import android.view.View;

/** 可见范围的检查结果 */
 class VisibleScope {
    /** 是否可见 */
    public boolean visible;

    /** 旧的焦点视图 */
    public View oldFocus;

    /** 新的焦点视图 */
    public View newFocus;

    final MetroViewBorderHandler borderHandler;

    VisibleScope(MetroViewBorderHandler borderHandler) {
        this.borderHandler = borderHandler;
    }
}
