/*
 * Shows a KeyBoardDialog and streams its key events to the JS caller, using invokeAndKeepAlive so
 * that one callback receives every key press and "down" for the dismiss key. A new dialog is built
 * only when none exists or the previous one is hidden. setSystemKeyboardState toggles the window
 * flag that keeps the system input method out of focus.
 */
package com.seltetra.newgeneration.uniAppModule;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.seltetra.newgeneration.dialog.KeyBoardDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class OpenKeyBoardModule extends WXModule {

    private KeyBoardDialog keyBoardDialog;
    @JSMethod(uiThread = true)
    public void openKeyBoard(JSONObject options, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        // While a dialog is visible the call does nothing, and key events keep going to the
        // callback from the call that opened it.
        if(keyBoardDialog==null){
            keyBoardDialog = new KeyBoardDialog(context);
            keyBoardDialog.setOnKeyBoardListener(new KeyBoardDialog.OnKeyBoardListener() {
                @Override
                public void onKeyListener(String string) {
                    callback.invokeAndKeepAlive(string);
                }

                @Override
                public void onKeyDown() {
                    callback.invokeAndKeepAlive("down");
                }
            });
            keyBoardDialog.show();
        }else if(!keyBoardDialog.isShowing()){
            keyBoardDialog = new KeyBoardDialog(context);
            keyBoardDialog.setOnKeyBoardListener(new KeyBoardDialog.OnKeyBoardListener() {
                @Override
                public void onKeyListener(String string) {
                    callback.invokeAndKeepAlive(string);
                }

                @Override
                public void onKeyDown() {
                    callback.invokeAndKeepAlive("down");
                }
            });
            keyBoardDialog.show();
        }
    }
    /**
     * Setting FLAG_ALT_FOCUSABLE_IM keeps the system keyboard from taking focus while the custom
     * one is in use; clearing the flag allows it again.
     */
    protected void setSystemKeyboardState(Activity activity,boolean isShow){
        if (isShow) {
            // Remove ALT_FOCUSABLE_IM Flag from the Window
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            // Add ALT_FOCUSABLE_IM Flag to the Window
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }
}
