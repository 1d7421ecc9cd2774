/*
 * Empty activity; all of its behavior comes from the inherited WXCallbackActivity of the Umeng
 * social library.
 */
package com.seltetra.newgeneration.dat.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {  
  
}
