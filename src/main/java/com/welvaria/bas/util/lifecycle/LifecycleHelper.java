/*
 * Headless platform fragment that forwards its own onStart, onStop and onDestroy to the
 * ActivityFragmentLifecycle it owns. Listeners are notified before the superclass call.
 * LifecycleManager adds it to activities that are not FragmentActivity.
 */
package com.welvaria.bas.util.lifecycle;

import android.app.Fragment;

import com.welvaria.bas.util.LogUtils;

public class LifecycleHelper extends Fragment {
    private static final String TAG = "LifecycleHelper";
    private final ActivityFragmentLifecycle lifecycle = new ActivityFragmentLifecycle();
    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public LifecycleHelper() {
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public void onDestroy() {
        lifecycle.onDestroy();
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy : ");
    }

    @Override
    public void onStart() {
        lifecycle.onStart();
        super.onStart();
        LogUtils.d(TAG, "onStart : ");

    }

    @Override
    public void onStop() {
        lifecycle.onStop();
        super.onStop();
        LogUtils.d(TAG, "onStop : ");
    }
}
