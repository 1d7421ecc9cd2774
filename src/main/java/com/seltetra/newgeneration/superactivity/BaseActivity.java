/*
 * Base for the app's activities. It brackets each lifecycle callback with ActivityInfo trace calls
 * and declares empty hooks (init, initView, title-bar buttons, refresh, back) for subclasses to
 * override. It also connects a BridgeWebView to those hooks: JavaScript calls arriving through
 * either bridge handler store their reply callback in Function and are passed to getJsData, and a
 * subclass answers later through JsCallBackFunction. Calls from Java into the page go out through
 * sendWebViewJs and their answers come back in getSendJsResponse. A shared toast and toActivity
 * overloads, which start screens with a slide-in animation, complete the helpers.
 */
package com.seltetra.newgeneration.superactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.BridgeHandler;
import com.github.lzyzsd.jsbridge.viewinterface.CallBackFunction;
import com.socks.library.KLog;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.common.Utility;

import org.json.JSONException;

/**
 * BaseActivities包含基本工作（初始化、读取数据、界面初始化）。
 */
public abstract class BaseActivity extends Activity {

    /**
     * Set to this by CenterBaseActivity.onCreate before init() runs; it stays null in subclasses
     * that never assign it.
     */
    protected Activity mActivity;
    /**
     * The application context, set on every onCreate; showShortTextToast builds its toasts from it.
     */
    private static Context mCon;



    /**
     * handleMessage is empty, so messages posted here are dropped unless a subclass supplies its
     * own handler.
     */
    protected Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {};
    };

    /*初始化*/
    protected void init(){};

    /*初始化视图*/
    protected void initView(){};

    /*返回事件*/
    protected void head_leftBtnTow(){};

    /*重新加载*/
    protected void imageRefresh(int state){};

    /*标题栏事件*/
    protected void head_leftBtnOne(){};
    protected void head_rightBtnOne(){};
    protected void head_rightBtnTow(){};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mCon is stored before super.onCreate, so toasts can be shown from this point on; the
        // start and end trace calls bracket the framework's create work.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        mCon=getApplicationContext();
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    // 页面加载设置标题
    protected void head_Title() {
    };

    /*
     * 返回
     */
    protected void back(){
        // The left second button's hook does the actual leaving. overridePendingTransition only
        // affects a transition that is pending, so the slide takes effect only if that hook has
        // just finished this activity or started another.
        head_leftBtnTow();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    };

    /*
     * 检查网络是否可用
     * @param context 上下文
     */
    protected boolean reload(Activity context) {
        // Only reports whether a network is available; nothing is reloaded here.
        return Utility.isNetworkAvailable(context);
    };

    /**
     * getJsData JS获取数据
     */
    protected void getJsData(String handler, String jsdata) throws JSONException {};

    /**
     * Reply callback of the most recent JavaScript call from any bridge handler. Each new call
     * overwrites it, so a reply sent through JsCallBackFunction goes to the latest caller. It is
     * null until the first call arrives.
     */
    public CallBackFunction Function;

    /**
     * 设置webview的初始Hand
     */
    public void setBridgeWebViewHandler(BridgeWebView mWebView ) {
        // The default handler receives messages sent without a handler name. data and jsdata go
        // straight to getJsData, and a JSONException from it is only logged, so the JavaScript
        // side gets no reply in that case.
        mWebView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, String jsdata, CallBackFunction function) {
                Function = function;
                try {
                    getJsData(data, jsdata);
                } catch (JSONException e) {
                    KLog.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 设置JS webview的注册Hand
     */
    public void setWebViewRegister(BridgeWebView mWebView, String handleName) {
        // Routes calls for handleName the same way as the default handler. All registered handlers
        // share the Function field and the getJsData hook, so subclasses tell them apart by the
        // arguments.
        mWebView.registerHandler(handleName, new BridgeHandler() {
            @Override
            public void handler(String data, String jsdata, CallBackFunction function) {
                Function = function;
                try {
                    getJsData(data, jsdata);
                } catch (JSONException e) {
                    KLog.e(e.getMessage());
                }
            }
        });
    }

    /**
     * JSCallBackFunction 返回JS方法
     */
    public void JsCallBackFunction(String msg){
        // Does nothing when no JavaScript call has arrived yet or msg is null. The same callback
        // can be invoked more than once, since Function is not cleared after use.
        if(Function!=null){
            if(msg!=null){
                Function.onCallBack(msg);
            }
        }
    }

    /**
     * sendWebViewJs 调用JS 方法
     */
    public void sendWebViewJs(BridgeWebView mWebView , final String Jsname, final String SendData) {

        // Jsname is captured so the response hook knows which JavaScript handler the data came
        // from.
        mWebView.callHandler(Jsname, SendData, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                getSendJsResponse(Jsname,data);
            }
        });
    }

    /**
     * getSendJsResponse 获取返回数据
     */
    protected  void getSendJsResponse(String handler, String data){
    }

    /**
     * showShortTextToast Toast的使用
     */
    private static Toast myToast = null;
    /**
     * Cancelling the previous toast makes rapid calls replace the message instead of queueing
     * several. The toast needs mCon, so some BaseActivity must have run onCreate first; otherwise
     * makeText gets a null context.
     */
    public static void showShortTextToast(CharSequence text) {
        if (myToast != null) {
            myToast.cancel();
        }
        myToast = Toast.makeText(mCon, text, Toast.LENGTH_SHORT);
        myToast.setGravity(Gravity.CENTER, 0, 0);
        myToast.setDuration(Toast.LENGTH_SHORT);
        myToast.show();
    }

    /**
     * @param prev    上下文
     * @param class1  要转向的activity
     * @param anim    true 动画
     */
    protected void toActivity(Context prev, Class<?> class1, boolean anim) {
        // The cast in the animation branch requires prev to be an Activity whenever anim is true.
        Intent intent = new Intent(prev, class1);
        startActivity(intent);
        if (anim) {
            ((Activity) prev).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }

    /**
     * startActivityForResult is called on this, not on prev, so the request code comes back in
     * this activity's onActivityResult.
     */
    protected void toActivity(Context prev, Class<?> class1, boolean anim, int RequestCode) {
        Intent intent = new Intent(prev, class1);
        startActivityForResult(intent, RequestCode);
        if (anim) {
            ((Activity) prev).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }

    protected void toActivity(Context prev, Class<?> class1, boolean anim, Bundle bundle) {
        Intent intent = new Intent(prev, class1);
        // The bundle travels nested under the "data" extra, so the target reads it with
        // getBundleExtra("data").
        intent.putExtra("data", bundle);
        startActivity(intent);
        if (anim) {
            ((Activity) prev).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }

    protected void toActivity(Context prev, Class<?> class1, boolean anim, Bundle bundle, int RequestCode) {
        Intent intent = new Intent(prev, class1);
        intent.putExtra("data", bundle);
        startActivityForResult(intent, RequestCode);
        if (anim) {
            ((Activity) prev).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }

    protected void toActivity(Context prev, Class<?> class1, boolean anim, Uri uri, int RequestCode) {
        Intent intent = new Intent(prev, class1);
        // The uri is set as the intent's data, not as an extra.
        intent.setData(uri);
        startActivityForResult(intent, RequestCode);
        if (anim) {
            ((Activity) prev).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }

    protected void toActivity(Context prev, Class<?> class1, boolean anim, String data, int RequestCode) {
        Intent intent = new Intent(prev, class1);
        // The string payload goes under "dataStr", a different key from the one the Bundle
        // overloads use.
        intent.putExtra("dataStr", data);
        startActivityForResult(intent, RequestCode);
        if (anim) {
            ((Activity) prev).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }

    protected void toActivity(Context prev, Class<?> class1, boolean anim, String data) {
        Intent intent = new Intent(prev, class1);
        intent.putExtra("dataStr", data);
        startActivity(intent);
        if (anim) {
            ((Activity) prev).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }

    @Override
    public void onStart() {
        // The trace start and end calls bracket super.onStart, whereas onStop reports only after
        // super has run.
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void finish() {
        super.finish();
        // Reported after super.finish, so the trace sees the activity already marked as finishing.
        ActivityInfo.finishActivity(this.getClass().getName());
    }
}
