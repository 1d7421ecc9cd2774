/*
 * Replacement for the old utilcode library (com.blankj.utilcode.utils, not served; its successor
 * utilcodex is): keeps the context that the other helpers use.
 */
package com.blankj.utilcode.utils;

import android.content.Context;

public class Utils {
    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
