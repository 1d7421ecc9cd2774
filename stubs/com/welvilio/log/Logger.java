/*
 * Replacement for the APM agent's logger (not served): hands on to android.util.Log.
 */
package com.welvilio.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "welvilio";

    public void info(String msg) {
        Log.i(TAG, msg);
    }

    public void debug(String msg) {
        Log.d(TAG, msg);
    }
}
