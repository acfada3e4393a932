package com.welvaria.bas.impl;

import com.welvaria.bas.api.AdManager;

/**
 * Callback that receives the AdManager once ads have finished loading.
 */
interface AdLoadedListener {
    void onAdManagerLoaded(AdManager manager);
}
