/*
 * Posted by SplashCallback with update info; stores it on the splash activity without acting on
 * it.
 */
package com.symevia.live;

import com.symevia.live.bean.VerInfo;

class VerInfoRunnable implements Runnable {

    final SplashCallback parent;
    final VerInfo info;

    VerInfoRunnable(SplashCallback parent, VerInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public void run() {
        parent.activity.verInfo = this.info;
    }

}
