/*
 * Stand-in for Fresco's SimpleDraweeView (not served by a registry): an ImageView that shows its
 * controller's image through the bas SDK's image loader.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.welvaria.basnostra13.universalimageloader.core.ImageLoader;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    /**
     * Unlike Fresco's view, this one needs no Fresco.initialize first.
     */
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        if (controller != null && controller.getUri() != null) {
            ImageLoader.getInstance().displayImage(controller.getUri().toString(), this);
        }
    }
}
