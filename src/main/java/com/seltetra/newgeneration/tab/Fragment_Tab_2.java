/*
 * Runs the second tab as a bridge web page titled "保险商城", using the same layout as the first tab.
 * initView sets up the header, the chrome client and link routing, then registers the handler
 * names and loads the tab page with the stored login data appended. Page calls reach getJsData by
 * name, and only some of the registered names lead to an action here. The header's right button
 * switches the web view between two tab pages, with showFlag tracking which one is showing.
 */
package com.seltetra.newgeneration.tab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultClientHandler;
import com.github.lzyzsd.jsbridge.viewhandler.GetTitleHandler;
import com.google.gson.Gson;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.UI.LoginActivity;
import com.seltetra.newgeneration.UI.NewPageActivity;
import com.seltetra.newgeneration.UI.PublicDialog;
import com.seltetra.newgeneration.View.BridgeWebChromeClient;
import com.seltetra.newgeneration.beans.NewNavigationInfoBean;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.DataCleanManager;
import com.seltetra.newgeneration.common.ToastUtils;
import com.seltetra.newgeneration.common.UMShare;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.superfragment.CenterBaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Tab_2 extends CenterBaseFragment {
    /**
     * False while the default tab page is showing; each press of head_rightBtnTow flips it.
     */
    private boolean showFlag = false;
    private BridgeWebView bridgeWebView;            //h5
    private Context context;
    protected Activity mActivity;
    private SwipeRefreshLayout swipeRefresh;

    public Fragment_Tab_2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mActivity = getActivity();
        context = getActivity();
        this.inflateLaout(getActivity(), R.layout.fragment_tab_1);
        Head_hide_display(mActivity,false,false,false,true);
        head_title.setText("保险商城");
        head_right_btnTow.setBackgroundResource(R.drawable.common_item);
        findViews();
        BridgeWebChromeClient client = new BridgeWebChromeClient();
        client.setBridgeWebChromeClient(bridgeWebView, swipeRefresh, mActivity);
        client.setTitleHandler(new GetTitleHandler() {
            @Override
            public void htmlLoadEnd() {
                super.htmlLoadEnd();
            }
        });
        bridgeWebView.setdDefaultClientHandler(new DefaultClientHandler() {
            @Override
            public void shouldOverrideUrlLoading(String url) {
                if (url.indexOf(Constants.URL_LOGIN) != -1) {
                    toActivity(mActivity, LoginActivity.class, true, Constants.URL + Constants.URL_LOGIN, 100);
                }
                else if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        System.out.println("Error dialing " + url + ": " + ex.toString());
                    }
                }
                else {
                    toActivity(mActivity, NewPageActivity.class, true, url, 102);
                }
            }

            @Override
            public void onReceivedError() {
                super.onReceivedError();
                webviewError();
                layout_Network.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MethodInfo.onClickEventEnter(view, Fragment_Tab_2.class);
                        layout_Network.setVisibility(View.GONE);
                        layout_body.setVisibility(View.VISIBLE);
                        bridgeWebView.reload();
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        });
        // Handler names are registered before loadUrl, so they exist when the page starts calling
        // them.
        registJS();
        String agentData = Utility.getSharedPreferences(context, "LoginData");
        // Uri.encode keeps characters in the stored LoginData from breaking the agentInfo query
        // value.
        bridgeWebView.loadUrl(Constants.URL + Constants.URL_TABTWO+"?agentInfo="+Uri.encode(agentData));
    }

    /**
     * Names here with no branch in getJsData, such as returnAppVerion, downloadData or showUpdate,
     * are accepted and produce no action.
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
        setWebViewRegister(bridgeWebView,"openBrowser");
    }

    private void findViews() {
        bridgeWebView = (BridgeWebView) layouView.findViewById(R.id.webview);
        swipeRefresh = (SwipeRefreshLayout) layouView.findViewById(R.id.swipeRefresh);
    }

    private void initData() {

    }

    @Override
    protected void getJsData(String handlerName, String data) throws JSONException {
        Gson gson = new Gson();
        if (handlerName.equals("backPage")) {
            doAction(data);
        } else if (handlerName.equals("agentInfor")) {
            // Replies with the string stored under LoginAction, not the LoginData used in the page
            // URL.
            String result = Utility.getSharedPreferences(context, "LoginAction");
            JsCallBackFunction(result);
        } else if (handlerName.equals("cleanWebCache")) {   //清楚缓存
            JSONObject jsonObject = new JSONObject(data);
            String webVersion = jsonObject.getString("webVersion");
            // The web view cache is cleared every time. The DataCleanManager clear runs only when
            // compareVersion ranks webVersion above the stored value, which is then replaced.
            bridgeWebView.clearCache(true);
            if (Utility.compareVersion(webVersion, Utility.getClearWebVersion(mActivity)) > 0) {
                Utility.addSharedPreferences(mActivity, "clearWebVersion", webVersion);
                DataCleanManager.clearWebViewCache(mActivity);
            }
        } else if (handlerName.equals("showDialog")) {      //弹出提示框
            // Needs requestObject with title, content, needClose and isCancel; isCancel true picks
            // the constructor that also receives View.GONE.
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
        } else if (handlerName.equals("shareWX")) {
            // A messageFlag of "true" shows message as a toast and skips the share; otherwise the
            // title, content, link and image go to the share sheet.
            NewNavigationInfoBean.ButtonBean.InfoBean infoBean = gson.fromJson(data, NewNavigationInfoBean.ButtonBean.InfoBean.class);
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
        }else if (handlerName.equals("openBrowser")){
            // Opens url in whichever activity handles ACTION_VIEW, leaving the tab's web view
            // unchanged.
            JSONObject jsonObject=new JSONObject(data);
            String url=jsonObject.getString("url");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * Reloads only when needRefresh equals "1"; malformed data is printed and otherwise ignored.
     */
    private void doAction(String data){
        try {
            JSONObject jsonObject=new JSONObject(data);
            String needRefresh=jsonObject.getString("needRefresh");
            if (needRefresh!=null && needRefresh.equals("1")){
                bridgeWebView.reload();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void head_rightBtnTow() {     //切换
        super.head_rightBtnTow();
        if  (showFlag = !showFlag) {
            bridgeWebView.loadUrl(Constants.URL + Constants.URL_TABFIVE);
        } else {
            bridgeWebView.loadUrl(Constants.URL + Constants.URL_TABTWO);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();

    }
}
