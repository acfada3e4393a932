package com.welvaria.bas.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view of WindowUtils' popup.
 */
public class ImageViewPlus extends ImageView {

    /**
     * Only this constructor exists, so the view cannot be inflated from XML.
     */
    public ImageViewPlus(Context context) {
        super(context);
    }
}
