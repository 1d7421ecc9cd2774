/*
 * Shows a UniLoadingDialog that closes itself after a timeout unless closeLoading runs first.
 * showLoading arms a one-shot Timer; its task runs on the timer thread, so it only posts message 1
 * to mHandler, which dismisses the dialog and calls closeLoading to clear the timer. isShowing
 * reports the state as a string, and an activity destroy also closes everything.
 */
package com.seltetra.newgeneration.uniAppModule;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.seltetra.newgeneration.dialog.UniLoadingDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class OpenLoadingModule extends WXModule{

    private UniLoadingDialog uniLoadingDialog;
    private JSCallback callback;
    private Timer mTimer = null;
    private TimerTask mTimerTask =null;
    private int time = 1000*15;
    @JSMethod(uiThread = true)
    public void showLoading(JSONObject options, JSCallback callback){
        Context context = mWXSDKInstance.getContext();
        this.callback = callback;
        // Returns before showing anything when no callback is given, even though the callback is
        // never invoked here.
        if(this.callback==null){
            return;
        }
        // The timeout is in milliseconds and is reset to 15000 on every call, so a value from an
        // earlier call never carries over; "time": 3000 closes the dialog after 3 seconds.
        Integer optionTime = options.getInteger("time");
        time = 1000*15;
        if(optionTime!=null){
            time=optionTime;
        }
        // If a dialog is already showing, no new timer is armed; the new time takes effect only on
        // the next show.
        if(uniLoadingDialog==null){
            uniLoadingDialog = new UniLoadingDialog(context);
            uniLoadingDialog.show();
            //初始化timer
            initTimer();
        }else if(!uniLoadingDialog.isShowing()){
            uniLoadingDialog = new UniLoadingDialog(context);
            uniLoadingDialog.show();
            //初始化timer
            initTimer();
        }
    }
    @JSMethod(uiThread = true)
    public void closeLoading(JSONObject options, JSCallback callback){
        Context context = mWXSDKInstance.getContext();
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if(uniLoadingDialog!=null && uniLoadingDialog.isShowing()){
            uniLoadingDialog.dismiss();
        }
    }


    @JSMethod(uiThread = true)
    public void isShowing(JSONObject options, JSCallback callback){
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            if(this.uniLoadingDialog!=null&& this.uniLoadingDialog.isShowing()){
                // The values are the strings "true" and "false", not JSON booleans.
                data.put("isShowing", "true");
            }else{
                data.put("isShowing", "false");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.invoke(data.toString());
    }
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(OpenLoadingModule.this.uniLoadingDialog!=null && OpenLoadingModule.this.uniLoadingDialog.isShowing()){
                        OpenLoadingModule.this.uniLoadingDialog.dismiss();
                    }
                    // Called after dismissing so the spent timer and task are cleared and the next
                    // showLoading starts fresh.
                    closeLoading(null, null);
                    break;
            }
        }
    };
    @Override
    public void onActivityDestroy() {
        // Cancels any pending timer before teardown so the task cannot post to a destroyed
        // activity's dialog.
        closeLoading(null, null);
        super.onActivityDestroy();
    }

    /**
     * Schedules a single run after time milliseconds; the task never repeats.
     */
    private void initTimer() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                OpenLoadingModule.this.mHandler.sendMessage(message);
            }
        };
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if(mTimer != null && mTimerTask != null ){
            mTimer.schedule(mTimerTask, time);
        }

    }

}
