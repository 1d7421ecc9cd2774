/*
 * Runs the first tab as a pull-to-refresh bridge web page. initView inflates the layout and wires
 * the refresh control and web clients. It then registers the handler names and loads the tab page
 * with the stored login data appended. Calls from the page arrive in getJsData by handler name and
 * are either answered through JsCallBackFunction or turned into Android actions such as dialogs,
 * downloads, shares and intents. Links the page tries to follow are sent to the login, dialer or
 * new-page activities instead of loading in place. Two broadcast receivers registered during setup
 * reload the page or reset the pushed-message flag, and onResume replays a pending bridge call or
 * reload held in static fields of Constants.
 */
package com.seltetra.newgeneration.tab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.andview.refreshview.view.XWebView;
import com.welvilio.agent.android.engine.external.JSONObjectInstrumentation;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultClientHandler;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultHandler;
import com.github.lzyzsd.jsbridge.viewhandler.GetTitleHandler;
import com.google.gson.Gson;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.UI.LoginActivity;
import com.seltetra.newgeneration.UI.NewPageActivity;
import com.seltetra.newgeneration.UI.PublicDialog;
import com.seltetra.newgeneration.UI.UpdateDialog;
import com.seltetra.newgeneration.View.BridgeWebChromeClient;
import com.seltetra.newgeneration.View.MySwiperefreshLayout;
import com.seltetra.newgeneration.beans.AppUpdate;
import com.seltetra.newgeneration.beans.NewNavigationInfoBean;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.DataCleanManager;
import com.seltetra.newgeneration.common.ToastUtils;
import com.seltetra.newgeneration.common.UMShare;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.service.UpdateService;
import com.seltetra.newgeneration.superfragment.CenterBaseFragment;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class Fragment_Tab_1 extends CenterBaseFragment {
    private MySwiperefreshLayout swipeRefresh;
    private BridgeWebView bridgeWebView;
    private Context context;
    /**
     * Set to the same host activity as context in initView, so both must be set before any
     * handler, receiver or bridge callback below runs.
     */
    protected Activity mActivity;
    /**
     * Cache of the last successful getAppVersion lookup, so a failed lookup returns the previous
     * value, or null if none has succeeded.
     */
    private String versionName;
    private XWebView refreshview;

    public Fragment_Tab_1() {

    }

    /**
     * Builds the fragment with an empty argument bundle; no code in this class reads the
     * arguments.
     */
    public static Fragment_Tab_1 newInstance() {
        Bundle args = new Bundle();
        Fragment_Tab_1 fragment = new Fragment_Tab_1();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mActivity = getActivity();
        context = getActivity();
        View view = inflateLaout(this.getActivity(), R.layout.fragment_tab_1);
        include.setVisibility(View.GONE);
        ImageView imgMessage = (ImageView) view.findViewById(R.id.img_message);
        imgMessage.setVisibility(View.VISIBLE);
        // The message icon opens the message page in NewPageActivity, the same target as
        // head_rightBtnTow but without touching the Pushed flag.
        imgMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, Fragment_Tab_1.class);
                toActivity(context, NewPageActivity.class, true, Constants.URL + Constants.URL_MESSAGE);
                MethodInfo.onClickEventEnd();
            }
        });
        findViews();
        setWebview();
        initData();
    }

    /**
     * A pull gesture only starts a reload; the spinner it shows is stopped later in htmlLoadEnd,
     * once the page finishes loading.
     */
    private void initData() {
        registerBoradcastReceiver();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                bridgeWebView.reload();
            }
        });
    }

    private void findViews() {
        swipeRefresh = (MySwiperefreshLayout) layouView.findViewById(R.id.swipeRefresh);
        // The spinner cycles through these colours while refreshing, with the first colour
        // repeated in the third slot.
        swipeRefresh.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        bridgeWebView = (BridgeWebView) layouView.findViewById(R.id.webview);
    }

    void setWebview() {
        bridgeWebView.setDefaultHandler(new DefaultHandler());
        BridgeWebChromeClient client = new BridgeWebChromeClient();
        client.setBridgeWebChromeClient(bridgeWebView, swipeRefresh);
        client.setTitleHandler(new GetTitleHandler() {
            @Override
            public void handlerTitle(String title) {
                super.handlerTitle(title);
            }

            @Override
            public void htmlLoadEnd() {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                super.htmlLoadEnd();
            }
        });
        client.setBridgeWebChromeClient(bridgeWebView);

        bridgeWebView.setdDefaultClientHandler(new DefaultClientHandler() {
            @Override
            public void shouldOverrideUrlLoading(String url) {
                if (url.indexOf(Constants.URL_LOGIN) != -1) {
                    toActivity(mActivity, LoginActivity.class, true, Constants.URL + Constants.URL_LOGIN, 100);
                } else if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        System.out.println("Error dialing " + url + ": " + ex.toString());
                    }
                } else {
                    toActivity(mActivity, NewPageActivity.class, true, url, 102);
                }
                super.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onReceivedError() {
                super.onReceivedError();
                webviewError();
                layout_Network.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MethodInfo.onClickEventEnter(view, Fragment_Tab_1.class);
                        layout_Network.setVisibility(View.GONE);
                        layout_body.setVisibility(View.VISIBLE);
                        bridgeWebView.reload();
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        });
        // Handler names are registered before loadUrl, so they are in place by the time the page
        // starts calling them.
        registJS();
        String agentData = Utility.getSharedPreferences(context, "LoginData");
        // Uri.encode percent-encodes the stored LoginData, so characters such as &, = or spaces
        // inside it stay part of the agentInfo value instead of splitting the query string.
        bridgeWebView.loadUrl(Constants.URL + Constants.URL_TABONE + "?agentInfo=" + Uri.encode(agentData));
    }

    /**
     * Each name registered here reaches getJsData as handerName; a name with no matching branch
     * there is received and nothing happens.
     */
    private void registJS() {
        setWebViewRegister(bridgeWebView, "navigationConfig");
        setWebViewRegister(bridgeWebView, "LoginAction");
        setWebViewRegister(bridgeWebView, "backPage");
        setWebViewRegister(bridgeWebView, "agentInfor");
        setWebViewRegister(bridgeWebView, "notifationAlert");
        setWebViewRegister(bridgeWebView, "returnAppVerion");
        setWebViewRegister(bridgeWebView, "downloadData");
        setWebViewRegister(bridgeWebView, "cleanWebCache");
        setWebViewRegister(bridgeWebView, "showDialog");
        setWebViewRegister(bridgeWebView, "shareWX");
        setWebViewRegister(bridgeWebView, "showUpdate");
        setWebViewRegister(bridgeWebView, "openBrowser");
    }

    @Override
    protected void imageRefresh(int flag) {
        bridgeWebView.loadUrl(Constants.URL + Constants.URL_TABONE);
        super.imageRefresh(flag);
    }

    @Override
    protected void getJsData(String handerName, String data) throws JSONException {
        if (handerName.equals("backPage")) {
            doAction(data);
        } else if (handerName.equals("agentInfor")) {
            // Answers with the string stored under LoginAction, which is a different key from the
            // LoginData appended to the page URL.
            String result = Utility.getSharedPreferences(context, "LoginAction");
            JsCallBackFunction(result);
        } else if (handerName.equals("notifationAlert")) {
        } else if (handerName.equals("returnAppVerion")) {//获取APP版本等信息
            // Reports app and device details to the page. permission falls back to false when it
            // was never stored, and channel is always an empty string.
            JSONObject jsonObject = new JSONObject();
            boolean permission = Utility.getSharedPreferences(context, "permission", false);
            jsonObject.put("appType", "android");
            jsonObject.put("appVersion", getAppVersion());
            jsonObject.put("deviceBrand", Build.BRAND);
            jsonObject.put("deviceSystemVersion", Build.VERSION.RELEASE);
            jsonObject.put("deviceModelNumber", Build.MODEL);
            jsonObject.put("permission", permission);
            jsonObject.put("channel", "");
            String str = jsonObject.toString();
            JsCallBackFunction(str);
        } else if (handerName.equals("downloadData")) {
            // Expects fileName and fileUrl; the URL is passed to UpdateService under the extra
            // name apkUrl.
            JSONObject jsonObject = new JSONObject(data);
            String fileName = jsonObject.getString("fileName");
            String fileUrl = jsonObject.getString("fileUrl");
            Intent mIntent = new Intent(context, UpdateService.class);
            mIntent.putExtra("apkUrl", fileUrl);
            mIntent.putExtra("fileName", fileName);
            context.startService(mIntent);
        } else if (handerName.equals("cleanWebCache")) {
            JSONObject jsonObject = new JSONObject(data);
            String webVersion = jsonObject.getString("webVersion");
            // The web view's own cache is cleared on every call. DataCleanManager runs only when
            // compareVersion ranks webVersion above the stored clearWebVersion, and webVersion is
            // stored first so that later calls compare against it.
            bridgeWebView.clearCache(true);
            if (Utility.compareVersion(webVersion, Utility.getClearWebVersion(mActivity)) > 0) {
                Utility.addSharedPreferences(mActivity, "clearWebVersion", webVersion);
                DataCleanManager.clearWebViewCache(mActivity);
            }
        } else if (handerName.equals("showDialog")) {
            // Expects requestObject with title, content, needClose and isCancel; an isCancel of
            // true selects the constructor that also receives View.GONE.
            JSONObject jsonObject = new JSONObject(data);
            JSONObject request = jsonObject.getJSONObject("requestObject");
            String title = request.getString("title");
            String content = request.getString("content");
            final String needClose = request.getString("needClose");
            boolean isCancel = request.getBoolean("isCancel");
            PublicDialog publicDialog;
            if (isCancel) {
                publicDialog = new PublicDialog(context, content, title, "确认", View.GONE);
            } else {
                publicDialog = new PublicDialog(context, content, title, "确认");
            }
            publicDialog.setOnDialogClickListener(new PublicDialog.OnDialogClickListener() {
                @Override
                public void onRightClickListener() {
                    if (needClose.equals("yes")) {
                        System.exit(0);
                    }
                }
            });
            publicDialog.show();
        } else if (handerName.equals("shareWX")) {
            // Gson maps the JSON onto InfoBean. A messageFlag of the string "true" means the page
            // is reporting a problem, so message is shown as a toast and no share sheet opens.
            NewNavigationInfoBean.ButtonBean.InfoBean infoBean = new Gson().fromJson(data, NewNavigationInfoBean.ButtonBean.InfoBean.class);
            String content = infoBean.getContent();
            String title = infoBean.getTitle();
            String imageUrl = infoBean.getImageUrl();
            String shareUrl = infoBean.getShareUrl();
            String messageFlag = infoBean.getMessageFlag();     //true false
            String message = infoBean.getMessage();         // 错误的信息
            if (messageFlag != null && messageFlag.equals("true")) {
                ToastUtils.toast(context, message);
                return;
            }
            UMShare umShare = new UMShare(context, mActivity);
            umShare.showShare(mActivity, title, content, shareUrl, imageUrl);
        } else if (handerName.equals("showUpdate")) {       //更新
            JSONObject jsonObject = new JSONObject(data);
            // The nested responseObject is turned back into text so that Gson can map it onto
            // AppUpdate, which UpdateDialog then displays.
            JSONObject jsonObject1 = jsonObject.getJSONObject("responseObject");
            Gson gson = new Gson();
            String jsonData = JSONObjectInstrumentation.toString(jsonObject1);
            AppUpdate appUpdate = gson.fromJson(jsonData, AppUpdate.class);
            UpdateDialog updateDialog = new UpdateDialog(context, appUpdate);
            updateDialog.show();
        } else if (handerName.equals("openBrowser")) {
            // Hands url to whichever activity handles ACTION_VIEW for it, so the in-app web view
            // keeps its current page.
            JSONObject jsonObject = new JSONObject(data);
            String url = jsonObject.getString("url");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * Reads this package's versionName with no flags. If the lookup fails, the stack trace is
     * printed and the cached value, possibly null, is returned.
     */
    public String getAppVersion() {
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Reflection probe: getMethod throws when Build has no public hasSmartBar method, so the
     * result is true only where that method exists and false in every other case.
     */
    public static boolean isFlyme() {
        try {
            // Look up Build.hasSmartBar()
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Treats the X5 web view as at the top when its inner view's scrollY is 0; a null web view
     * counts as not at the top.
     */
    public static boolean isX5WebViewToTop(WebView webView) {
        if (webView == null) {
            return false;
        }
        return webView.getView().getScrollY() == 0;
    }


    /**
     * Handles backPage by reloading only when needRefresh is the string "1". Bad JSON or a missing
     * key is printed and ignored, so the page stays as it is.
     */
    private void doAction(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String needRefresh = jsonObject.getString("needRefresh");
            if (needRefresh != null && needRefresh.equals("1")) {
                bridgeWebView.reload();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void head_rightBtnTow() {
        super.head_rightBtnTow();
        toActivity(context, NewPageActivity.class, true, Constants.URL + Constants.URL_MESSAGE);
        Utility.addSharedPreferences(context, "Pushed", "1");
        head_right_btnTow.setBackgroundResource(R.drawable.icon_message);
    }

    /**
     * Both receivers are registered on the host activity, since context and mActivity hold the
     * same object, and each one must be matched by its unregister call in onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("FLUSH_MESSAGE");
        context.registerReceiver(flushBroadcastReceiver, myIntentFilter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ISPUSH);
        uPushReceiver = new UPushBroadcastReceiver();
        mActivity.registerReceiver(uPushReceiver, intentFilter);
    }

    /**
     * Created in registerBoradcastReceiver, so it is null before that and again after onDestroy.
     */
    private UPushBroadcastReceiver uPushReceiver;

    /**
     * Reloads the page whenever a FLUSH_MESSAGE broadcast arrives.
     */
    private BroadcastReceiver flushBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("FLUSH_MESSAGE")) {
                bridgeWebView.reload();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flushBroadcastReceiver != null) {
            context.unregisterReceiver(flushBroadcastReceiver);
            flushBroadcastReceiver = null;
        }
        if (uPushReceiver != null) {
            mActivity.unregisterReceiver(uPushReceiver);
            uPushReceiver = null;
        }
    }

    /**
     * On the Constants.ISPUSH broadcast it records Pushed as "0", using the fragment's context
     * rather than the receiver's argument, and then resets the header button icon.
     */
    public class UPushBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.ISPUSH)) {
                Utility.addSharedPreferences(Fragment_Tab_1.this.context, "Pushed", "0");
                head_right_btnTow .setBackgroundResource(R.drawable.icon_message);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Constants.BEFOREFUN != null && Constants.flag_beforefun) {
            String data = Constants.BEFOREFUN.get(0);
            String function = Constants.BEFOREFUN.get(1);
            if (function != null && data != null) {
                sendWebViewJs(bridgeWebView, function, data);
                Constants.flag_beforefun = false;
                Constants.BEFOREFUN = null;
            }
        } else if (Constants.BENEFIT_FRESH) {
            bridgeWebView.reload();
            Constants.BENEFIT_FRESH = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initLib() {
    }

    private void setFaceConfig() {
    }
}
