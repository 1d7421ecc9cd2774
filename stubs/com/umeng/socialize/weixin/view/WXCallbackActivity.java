/*
 * Stand-in for the Umeng activity that receives WeChat's callback (the service and WeChat are not
 * here): a plain activity that closes once it is created, as the callback screen does.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
