/*
 * Stand-in for the uni-app (weex) runtime, a host program that is not here: the page instance that
 * a module runs in; its context is the current activity.
 */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
