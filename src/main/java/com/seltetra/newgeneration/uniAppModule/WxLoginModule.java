/*
 * Bridges a JavaScript call from the Weex page to WeChat sign-in through the UMeng share SDK and
 * reports the outcome back as one JSON string. wxLogin starts getPlatformInfo for
 * SHARE_MEDIA.WEIXIN. The listener's completion, error and cancel methods each build an org.json
 * object and hand its text to the same JSCallback. The resultCode field tells the page which path
 * ran: "1" for success, "2" for error and "0" for cancel.
 */
package com.seltetra.newgeneration.uniAppModule;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welvilio.agent.android.engine.external.JSONObjectInstrumentation;
import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;

public class WxLoginModule extends WXModule {

    /**
     * uiThread = true has Weex run this method on the main thread.
     */
    @JSMethod(uiThread = true)
    public void wxLogin(JSONObject options ,final JSCallback callback){
        // This context is cast to Activity for getPlatformInfo, so the module must run in an
        // Activity-backed instance; any other context makes the cast throw ClassCastException.
        Context context = mWXSDKInstance.getContext();

        Gson gson = new Gson();
        UMShareAPI mShareAPI = UMShareAPI.get(context);
        mShareAPI.getPlatformInfo((Activity)context, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            // onStart sends nothing, so the page hears only from the three handlers below.
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Profile values are copied from the SDK map key by key. org.json's put removes a
                // key whose value is null, so a field the SDK did not return is left out of the
                // JSON rather than sent as empty.
                org.json.JSONObject object = new org.json.JSONObject();
                try {
                    object.put("resultCode","1");
                    object.put("resultMessage","");
                    object.put("country",map.get("country"));
                    object.put("gender",map.get("gender"));
                    object.put("city",map.get("city"));
                    object.put("openid",map.get("openid"));
                    object.put("province",map.get("province"));
                    object.put("name",map.get("name"));
                    object.put("expiration",map.get("expiration"));
                    object.put("iconurl",map.get("iconurl"));
                    String json = JSONObjectInstrumentation.toString(object);
                    // The page receives a JSON string, not an object, and must parse it itself.
                    callback.invoke(json);
                } catch (JSONException e) {
                    // A JSONException is only printed, so in that case the page never receives a
                    // callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // The error payload has the same keys as the success payload, all empty except
                // resultMessage; a null getMessage() leaves resultMessage out.
                org.json.JSONObject object = new org.json.JSONObject();
                try {
                    object.put("resultCode","2");
                    object.put("resultMessage",throwable.getMessage());
                    object.put("country","");
                    object.put("gender","");
                    object.put("city","");
                    object.put("openid","");
                    object.put("province","");
                    object.put("name","");
                    object.put("expiration","");
                    object.put("iconurl","");
                    String json = JSONObjectInstrumentation.toString(object);
                    callback.invoke(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                org.json.JSONObject object = new org.json.JSONObject();
                try {
                    // The cancel payload adds language, accessToken and refreshToken, all empty,
                    // to the keys the other two handlers send.
                    object.put("resultCode","0");
                    object.put("resultMessage","");
                    object.put("country","");
                    object.put("gender","");
                    object.put("city","");
                    object.put("openid","");
                    object.put("language","");
                    object.put("accessToken","");
                    object.put("province","");
                    object.put("name","");
                    object.put("expiration","");
                    object.put("refreshToken","");
                    object.put("iconurl","");
                    String json = JSONObjectInstrumentation.toString(object);
                    callback.invoke(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
