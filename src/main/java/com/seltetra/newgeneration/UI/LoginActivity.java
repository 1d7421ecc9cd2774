/*
 * Hosts the login flow in a BridgeWebView and reacts to messages the page sends through registered
 * JavaScript handlers. initView wires the header and the web view handlers, registers the handler
 * names, loads the "dataStr" URL or the default login address, then requests runtime permissions.
 * getJsData dispatches on handler name: a login result stores credentials and opens MainActivity,
 * an action request returns app details and broadcasts, a back request closes the page, and a
 * dialog request shows a PublicDialog. Constants.LOGINBACK is shared state, set to "1" on create
 * and "2" on back.
 */
package com.seltetra.newgeneration.UI;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.JSONObjectInstrumentation;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultClientHandler;
import com.github.lzyzsd.jsbridge.viewhandler.GetTitleHandler;
import com.google.gson.Gson;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.View.BridgeWebChromeClient;
import com.seltetra.newgeneration.beans.LoginSetPushResponse;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.MyAppLication;
import com.seltetra.newgeneration.common.PasswordHelp;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.superactivity.CenterBaseActivity;
import com.seltetra.newgeneration.tab.MainActivity;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends CenterBaseActivity {

    private Activity mActivity;
    private Context context;
    private BridgeWebView bridgeWebView;
    /**
     * URL taken from the "dataStr" intent extra; TextUtils.isEmpty treats null and empty alike, so
     * either one loads the default login page.
     */
    private String desUrl;
    /**
     * Set only in the LoginAction branch, and it stays null if the package lookup fails before any
     * successful one.
     */
    private String versionNumber;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
//         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.startTraceActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
        super.onCreate(savedInstanceState);
        //是否点登录才回去刷新页面
        Constants.LOGINBACK = "1";
//         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.endTraceActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE

    }

    @Override
    protected void initView() {
        mActivity = this;
        context = this;

        inflateLaout(this, R.layout.activity_login, "LoginActivity");
        Head_hide_display(mActivity, false, false, false, false);
        include.setVisibility(View.GONE);

        head_title.setText("登录");

        desUrl = getIntent().getStringExtra("dataStr");

        bridgeWebView = (BridgeWebView) findViewById(R.id.bridgeWebView);
        //设置ChromeClient;
        BridgeWebChromeClient mBridgeWebChromeClient = new BridgeWebChromeClient();
        mBridgeWebChromeClient.setTitleHandler(new GetTitleHandler() {
            //加载完成
            @Override
            public void htmlLoadEnd() {
                super.htmlLoadEnd();
            }
        });
        mBridgeWebChromeClient.setBridgeWebChromeClient(bridgeWebView, swipe_container);
        bridgeWebView.setdDefaultClientHandler(new DefaultClientHandler() {

            @Override
            public void shouldOverrideUrlLoading(String url) {
                // No navigation is loaded in this web view; each one goes to a new activity. A URL
                // containing "login/mobileLogin.do" opens another LoginActivity, and any other URL
                // opens NewPageActivity. Both calls pass the URL on.
                if (url.contains("login/mobileLogin.do")) { //登录地址打开新的登录页，其余地址在新页面打开
                    LoginActivity.this.toActivity(mActivity, LoginActivity.class, true, url, 102);
                } else {
                    LoginActivity.this.toActivity(mActivity, NewPageActivity.class, true, url, 102);
                }
                super.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onReceivedError(WebView wv, int i, String s) {
                // The base activity's webviewError runs before the default error handling.
                LoginActivity.this.webviewError();
                super.onReceivedError(wv, i, s);
            }

        });
        //js注册
        registJS();
        // Registration happens before loadUrl below, so the handler names exist when the first
        // page loads.
        setBridgeWebViewHandler(bridgeWebView);

        if (TextUtils.isEmpty(desUrl)) {
            bridgeWebView.loadUrl(Constants.URL + Constants.URL_LOGIN);
        } else {
            bridgeWebView.loadUrl(desUrl);
        }

        // android 6.0权限申请
        requestLocalPermission();


    }


    //js注册
    private void registJS() {
        /**webView 提前注册**/
        setWebViewRegister(bridgeWebView, "navigationInfo");
        setWebViewRegister(bridgeWebView, "popToPreView");
        setWebViewRegister(bridgeWebView, "camera");
        setWebViewRegister(bridgeWebView, "loginResult");
        setWebViewRegister(bridgeWebView, "setCity");
        setWebViewRegister(bridgeWebView, "shareWX");
        setWebViewRegister(bridgeWebView, "popToOrderView");
        setWebViewRegister(bridgeWebView, "navigationConfig");

        setWebViewRegister(bridgeWebView, "LoginAction");
        setWebViewRegister(bridgeWebView, "backPage");
        setWebViewRegister(bridgeWebView, "agentInfor");
        setWebViewRegister(bridgeWebView, "showDialog");
    }

    @Override
    protected void getJsData(String handlerName, String indata) throws JSONException {
        Gson gson = new Gson();
        // For loginResult, tobackInfo replies to the page before anything is parsed. A missing
        // "requestObject" throws JSONException after the password is already saved, and
        // MainActivity is then not started.
        if (handlerName.equals("loginResult")) {
            tobackInfo();
            PasswordHelp.savePassword(context, indata);//保存用户名和密码，为登出清空用户信息做准备
            JSONObject mJSONObject2  = new JSONObject(indata);
            String LoginData = mJSONObject2.getString("requestObject");
            // getString also accepts a nested object and returns its JSON text, which is stored
            // whole under "LoginData".
            Utility.addSharedPreferences(context, "LoginData", LoginData);//保存登陆时返回的信息
            PasswordHelp.readPassword(context);

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

        } else if (handlerName.equals("LoginAction")) {
            // For LoginAction the raw message is stored before parsing. userAccount.empno must be
            // present, or getString throws and neither the reply nor the broadcast is sent.
            Utility.addSharedPreferences(context, "LoginAction", indata);
            JSONObject mJSONObject = new JSONObject(indata);
            JSONObject userAccount = mJSONObject.getJSONObject("userAccount");
            String empno = userAccount.getString("empno");


            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = null;
                info = manager.getPackageInfo(context.getPackageName(), 0);
                // If the lookup fails, versionNumber keeps its earlier value, which is null on the
                // first call. A null value makes JSONObject.put leave appVersion out of the reply.
                versionNumber = info.versionName + "";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            JSONObject jsonObject01 = new JSONObject();
            jsonObject01.put("appKey", "");
            jsonObject01.put("appSecret", "");
            jsonObject01.put("systemType", "1");
            jsonObject01.put("appVersion", versionNumber);

            // The reply goes back to the page first, then the FLUSH_MESSAGE broadcast is sent.
            JsCallBackFunction(JSONObjectInstrumentation.toString(jsonObject01));
            sendBC();

        } else if (handlerName.equals("backPage")) {
            JSONObject mJSONObject  = new JSONObject(indata);

            // LOGINBACK becomes "2" here, unlike the "1" set in onCreate. The page is then closed,
            // and needRefresh is stored as "1".
            Constants.LOGINBACK = "2";
            MyAppLication.getInstance().backFinishActivity(1);
            Utility.addSharedPreferences(context, "needRefresh", "1");

        } else if (handlerName.equals("showDialog")) { //打开提示窗

            JSONObject mJSONObject = new JSONObject(indata);
            JSONObject requestObject = mJSONObject.getJSONObject("requestObject");
            String title = requestObject.getString("title");
            String content = requestObject.getString("content");
            boolean isCancel = requestObject.getBoolean("isCancel");
            PublicDialog d = null;
            // When isCancel is true, the constructor taking View.GONE is used; otherwise the
            // four-argument form is used. The confirm listener below has an empty body.
            if (isCancel) {
                d = new PublicDialog(context, content, title, "确认", View.GONE);
            } else {
                d = new PublicDialog(context, content, title, "确认");
            }
            d.setOnDialogClickListener(new PublicDialog.OnDialogClickListener() {
                @Override
                public void onRightClickListener() {

                }
            });
            d.show();
        }
    }


    /**
     * 回调数据给网页并传递所需数据
     */
    private void tobackInfo() {
        Gson gson = new Gson();

        LoginSetPushResponse mLoginSetPushResponse = new LoginSetPushResponse();

        // This local hides the field versionNumber; on a failed lookup it keeps its initial value.
        String versionNumber = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;

            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionNumber = info.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mLoginSetPushResponse.setAppNum(versionNumber);

        // deviceidToken is read from shared preferences written elsewhere and is sent unchanged as
        // the device id.
        String token = Utility.getSharedPreferences(context, "deviceidToken");
        mLoginSetPushResponse.setDeviceId(token);//设备id
        mLoginSetPushResponse.setSystemNum(Build.VERSION.RELEASE);//系统版本号
        mLoginSetPushResponse.setSystemType("android");

        // The bean is serialised with Gson, so its field names become the JSON keys the page
        // receives.
        JsCallBackFunction(gson.toJson(mLoginSetPushResponse));
    }

    //发送广播
    private void sendBC() {
        // Receivers registered for the FLUSH_MESSAGE action get this intent; the extra carries
        // only a fixed text.
        Intent intent = new Intent("FLUSH_MESSAGE");
        intent.putExtra("yaner", "发送广播，相当于在这里传送数据");
        context.sendBroadcast(intent);
    }


    /**
     * 按键的点击在此（左侧按钮点击监听）
     */
    @Override
    protected void head_leftBtnTow() {
        super.head_leftBtnTow();
        // Runs the base handling first, then MyAppLication's exit, unlike the back request, which
        // uses backFinishActivity.
        MyAppLication.getInstance().exit(context);
    }


    @Override
    public void onPause() {
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.pauseActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
        super.onPause();
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.endPauseActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
    }

    @Override
    public void onResume() {
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.resumeActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
        super.onResume();
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.endResumeTrace(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
    }

    public String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // This call needs READ_PHONE_STATE, which requestLocalPermission asks for.
        return tm.getDeviceId();
    }

    private static final int PERMISSIONS_WRITE_CODE = 111;

    //权限申请
    @AfterPermissionGranted(PERMISSIONS_WRITE_CODE)
    private void requestLocalPermission() {
        // hasPermissions is true only when every listed permission is granted. If any is missing,
        // all of them are requested in one call with code 111 and the rationale text.
        String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};


        if (!EasyPermissions.hasPermissions(this, perms)) {
            // 一次请求多个权限, 如果没有申请过这些权限的话, 会弹出多个权限请求对话框.
            EasyPermissions.requestPermissions(this, "权限申请", PERMISSIONS_WRITE_CODE, perms);
        }
    }

    // 在结果回调中处理申请结果.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing the result on to EasyPermissions is what triggers the @AfterPermissionGranted
        // method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }


}
