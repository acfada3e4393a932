package com.symevia.live;

import android.app.Activity;

/**
 * Base of the app's player screens.
 */
public class BaseActivity extends Activity {
}
