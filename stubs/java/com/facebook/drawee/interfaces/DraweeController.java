/*
 * Stand-in for Fresco's DraweeController (not served by a registry): the image a SimpleDraweeView shows.
 */
package com.facebook.drawee.interfaces;

import android.net.Uri;

public interface DraweeController {
    Uri getUri();
}
