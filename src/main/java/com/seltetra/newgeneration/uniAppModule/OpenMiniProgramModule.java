/*
 * Launches a mini program through the IWXAPI SDK, passing userName and path from the options. The
 * request is only sent, with no wait for an answer, and the callback is never invoked, so the
 * script gets no result.
 */
package com.seltetra.newgeneration.uniAppModule;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class OpenMiniProgramModule extends WXModule {

    public OpenMiniProgramModule(){}

    public static final String TAG = "OpenMiniProgramModule";
    private JSCallback callback;//uni的事件回调
    @JSMethod(uiThread = true)
    public void openMiniProgram(JSONObject options, JSCallback callback) {//uniapp调用微信小程序
        Context context = mWXSDKInstance.getContext();
        //跳转
        String path =options.getString("path");
        String userName =options.getString("userName");
        // A new IWXAPI is created on every call; the app ID must match the one registered with the
        // SDK for sendReq to work.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
         //还可以带参数，path 指向不同的页面。
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;// 填小程序原始id
        // An empty or missing path opens the mini program's home page.
        req.path = path;// 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        // The release type is fixed, so development or trial builds cannot be opened through this
        // method.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
