/*
 * Support-library counterpart of LifecycleHelper, used for FragmentActivity hosts. It owns one
 * ActivityFragmentLifecycle and forwards onStart, onStop and onDestroy to it before calling the
 * superclass.
 */
package com.welvaria.bas.util.lifecycle;

import android.support.v4.app.Fragment;

import com.welvaria.bas.util.LogUtils;

public class SupportLifecycleHelper extends Fragment {
    private static final String TAG = "SupportLifecycleHelper";
    private final ActivityFragmentLifecycle lifecycle = new ActivityFragmentLifecycle();
    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public SupportLifecycleHelper() {
    }

    /**
     * Not getLifecycle: support Fragment 28 declares that for android.arch.lifecycle.
     */
    public Lifecycle getBasLifecycle() {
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
