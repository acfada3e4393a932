/*
 * Stand-in for Fresco's entry point (not served by a registry): builds the controllers the bas
 * corner ad hands to a SimpleDraweeView. Images load through the SDK's own image loader.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

public final class Fresco {

    private Fresco() {
    }

    /** Nothing to set up: the SDK's image loader is initialised by its ad loader. */
    public static void initialize(Context context) {
    }

    public static ControllerBuilder newDraweeControllerBuilder() {
        return new ControllerBuilder();
    }

    public static final class ControllerBuilder {
        private Uri uri;

        /** Animated images show their first frame here. */
        public ControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
            return this;
        }

        public ControllerBuilder setOldController(DraweeController oldController) {
            // Ignored here; Fresco reuses the old controller where it can.
            return this;
        }

        public ControllerBuilder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public DraweeController build() {
            final Uri built = uri;
            return new DraweeController() {
                @Override
                public Uri getUri() {
                    return built;
                }
            };
        }
    }
}
