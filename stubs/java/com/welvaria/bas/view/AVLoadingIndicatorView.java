/*
 * Stand-in for the AVLoadingIndicatorView library (not served by a registry): the loading spinner
 * of BasLoadingView, a plain indeterminate ProgressBar.
 */
package com.welvaria.bas.view;

import android.content.Context;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
