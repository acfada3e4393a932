/*
 * Holds no fields; the progress-provider interfaces return it as their progress type.
 */
package com.welvaria.bas.api.player;

import com.gm88.gmhotfix.HotFixHack;

class VideoProgressUpdate {

    VideoProgressUpdate() {
        Class<HotFixHack> c = HotFixHack.class;
    }

}
