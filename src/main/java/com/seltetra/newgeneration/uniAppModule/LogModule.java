/*
 * Writes the content string from the script options to the Android log under tag "uniapp", sending
 * nothing back.
 */
package com.seltetra.newgeneration.uniAppModule;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class LogModule extends WXModule {
    private Context context;

    private JSCallback mCallBack;

    @JSMethod(uiThread = true)
    public void log(JSONObject options, JSCallback callback) {
        context = mWXSDKInstance.getContext();
        String content = options.getString("content");
        // Uses error level for every message.
        Log.e("uniapp", content);
    }
}
