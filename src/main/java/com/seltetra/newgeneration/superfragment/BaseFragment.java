/*
 * Abstract base for the app's fragments: it declares empty hook methods that subclasses override
 * for title-bar buttons, refresh, back, view setup and JavaScript exchange, and it adds helpers
 * for a BridgeWebView and for starting activities. A JS message arriving through a handler
 * registered by setWebViewRegister stores its reply callback in Function and passes type and data
 * to getJsData, and the subclass answers later through JsCallBackFunction. sendWebViewJs goes the
 * other way: it calls a JS handler and routes the answer to getSendJsResponse, tagged with that
 * handler's name.
 */
package com.seltetra.newgeneration.superfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.BridgeHandler;
import com.github.lzyzsd.jsbridge.viewinterface.CallBackFunction;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.common.Utility;

import org.json.JSONException;

public abstract class BaseFragment extends Fragment {
    /**
     * Not assigned in this class; CenterBaseFragment sets it in onCreate, and code that needs the
     * hosting activity relies on that.
     */
    protected Activity mActivity;

    /**
     * handleMessage is empty, so messages sent to mHandler have no effect unless a subclass
     * assigns a different Handler.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Reply callback of the most recent JS message. Each new message overwrites it, so only the
     * latest caller can be answered, and it stays null until the first message arrives.
     */
    public CallBackFunction Function;


    protected void initView() {
    }

    protected void head_Title() {

    }

    protected void head_leftBtnOne() {

    }

    protected void head_leftBtnTow() {

    }

    protected void head_rightBtnOne() {

    }

    protected void head_rightBtnTow() {

    }

    protected void imageRefresh(int type) {
    }

    protected void back() {
    }

    protected void init(View view) {
    }

    protected void getJsData(String type, String data) throws JSONException {
    }  //获取JS 脚本传过来的数据

    protected void getSendJsResponse(String type, String data) {
    } //获JS 回调后的结果



    protected void onFragmentCreateView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns whatever Utility.isNetworkAvailable reports for the given activity, so subclasses
     * can decide whether a reload is worth trying.
     */
    protected boolean reload(Activity activity) {
        return Utility.isNetworkAvailable(activity);
    }


    /**
     * Registers one bridge handler under nameStr. Each incoming call first saves its callback in
     * Function, then passes type and data to getJsData, so getJsData can already answer through
     * JsCallBackFunction.
     */
    public void setWebViewRegister(BridgeWebView bridgeWebView,final String nameStr){
        //注册回调接口
        bridgeWebView.registerHandler(nameStr, new BridgeHandler() {
            @Override
            public void handler(String type, String data, CallBackFunction function) {
                Function = function;
                try {
                    getJsData(type,data);
                } catch (JSONException e) {
                    // A JSONException from getJsData is printed and swallowed, so it does not
                    // propagate into the bridge handler.
                    e.printStackTrace();
                }
            }
        });
    };

    /**
     * Answers the last received JS message. It must only run after at least one message has
     * arrived, because Function is set nowhere else.
     */
    public void JsCallBackFunction(String type){
        Function.onCallBack(type);
    }




    /**
     * Jsname is captured by the callback, so getSendJsResponse can tell which JS handler an
     * asynchronous answer belongs to when several calls are pending.
     */
    public void sendWebViewJs(BridgeWebView bridgeWebView,final String Jsname,String JsContext) {

        /**
         *
         * @param handlerName
         * @param data
         * @param callBack
         *  通过此接口使js方法'handlerName'执行，参数是data,执行结果通过CallBackFunction 返回
         */
        bridgeWebView.callHandler(Jsname,JsContext, new CallBackFunction() {

            @Override
            public void onCallBack(String s) {
                getSendJsResponse(Jsname, s);
            }
        });
    };

    /**
     * Each toActivity overload builds an explicit Intent for targetclass, optionally attaches one
     * payload, and starts it from this fragment. The overloads that take requestCode use
     * startActivityForResult, so the result comes back through this fragment's onActivityResult.
     */
    protected void toActivity(Context context, Class<?> targetclass, boolean isFinish, int requestCode) {
        Intent authIntent = new Intent(context, targetclass);
        startActivityForResult(authIntent, requestCode);
        // isFinish only decides whether the slide-left transition is applied. In that case context
        // must be an Activity, or the cast fails.
        if (isFinish)
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

    }


    protected void toActivity(Context context, Class<?> targetclass, boolean isFinish, String Str) {
        Intent authIntent = new Intent(context, targetclass);
        // String payloads always travel under the extra key "dataStr", so the target activity must
        // read that key.
        authIntent.putExtra("dataStr", Str);
        startActivity(authIntent);
        if (isFinish)
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

    }


    protected void toActivity(Context context, Class<?> targetclass, boolean isFinish, String Str,int requestCode) {
        Intent authIntent = new Intent(context, targetclass);
        authIntent.putExtra("dataStr", Str);
        startActivityForResult(authIntent,requestCode);
        if (isFinish)
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

    }

    protected void toActivity(Context context, Class<?> targetclass, boolean isFinish, Uri uri,int requestCode) {
        Intent authIntent = new Intent(context, targetclass);
        authIntent.setData(uri);
        startActivityForResult(authIntent,requestCode);
        if (isFinish)
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

    }


    protected void toActivity(Context context, Class<?> targetclass, boolean isFinish, Bundle bundle,int requestCode) {
        Intent authIntent = new Intent(context, targetclass);
        // Bundle payloads are nested under the extra key "data" instead of being merged into the
        // Intent's own extras.
        authIntent.putExtra("data", bundle);
        startActivityForResult(authIntent,requestCode);
        if (isFinish)
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

    }

    protected void toActivity(Context context, Class<?> targetclass, boolean isFinish, Bundle bundle) {
        Intent authIntent = new Intent(context, targetclass);
        authIntent.putExtra("data", bundle);
        startActivity(authIntent);
        if (isFinish)
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

    }

    protected void toActivity(Context context, Class<?> targetclass, boolean isFinish) {
        Intent authIntent = new Intent(context, targetclass);
        startActivity(authIntent);
        if (isFinish)
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

    }

}
