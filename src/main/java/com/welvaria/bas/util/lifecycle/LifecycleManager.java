/*
 * Hands out an activity's Lifecycle by finding or creating a tagged helper fragment in it. A
 * FragmentActivity gets a SupportLifecycleHelper through its support manager, and any other
 * activity gets a LifecycleHelper through the platform manager. The singleton holds no state; the
 * listeners live in the fragment, so lookups that find the existing fragment share one Lifecycle.
 */
package com.welvaria.bas.util.lifecycle;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v4.app.FragmentActivity;

/**
 * Attaches a headless fragment to an activity to observe its lifecycle.
 */
public class LifecycleManager {

    private static final String FRAGMENT_TAG = "FRAGMENT_TAG";

    private static final LifecycleManager INSTANCE = new LifecycleManager();

    private Lifecycle fragmentGet(FragmentManager fm) {
        // The cast expects this tag to belong only to this helper within the activity, so another
        // fragment under the same tag would throw ClassCastException.
        LifecycleHelper current = (LifecycleHelper) fm.findFragmentByTag(FRAGMENT_TAG);
        if (current == null) {

            current = new LifecycleHelper();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            fm.beginTransaction().add(current, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return current.getLifecycle();
    }

    public static LifecycleManager get() {
        return INSTANCE;
    }

    private Lifecycle supportFragmentGet(android.support.v4.app.FragmentManager supportFm) {
        SupportLifecycleHelper current = (SupportLifecycleHelper) supportFm.findFragmentByTag(FRAGMENT_TAG);
        if (current == null) {
            current = new SupportLifecycleHelper();
            supportFm.beginTransaction().add(current, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return current.getBasLifecycle();
    }

    public Lifecycle get(Activity activity) {

        if (activity instanceof FragmentActivity) {

            return supportFragmentGet(((FragmentActivity) activity).getSupportFragmentManager());
        }

        return fragmentGet(activity.getFragmentManager());

    }
}
