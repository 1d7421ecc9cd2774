/*
 * Stand-in for the Umeng activity that receives WeChat's callback (the service and WeChat are not
 * here): it reads WeChat's answer from its intent with the served WeChat SDK, hands it to the
 * listener of the share that is waiting (the last recorded ShareAction), and closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && !ShareAction.requests.isEmpty()) {
            ShareAction share = ShareAction.requests.get(ShareAction.requests.size() - 1);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp(extras);
            UMShareListener listener = share.listener;
            SHARE_MEDIA platform = share.platforms.get(0);
            if (listener != null) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    listener.onResult(platform);
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    listener.onCancel(platform);
                } else {
                    listener.onError(platform, new Throwable(resp.errStr));
                }
            }
        }
        finish();
    }
}
