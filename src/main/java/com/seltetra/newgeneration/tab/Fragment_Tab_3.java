/*
 * Shows a web page in a bridge WebView as the "客户" tab and lets that page drive native behaviour
 * through named JS handlers. initView inflates the layout, registers a refresh broadcast receiver,
 * wires the chrome and client handlers, registers the handler names and then loads the tab URL
 * carrying the stored login data. Page messages arrive in getJsData, which stores login data,
 * answers with JSON, configures header buttons, clears caches, shows dialogs, shares or opens a
 * browser. Header buttons keep their page-supplied beans in four fields, which the header click
 * overrides pass to headButtonClick. Reloads also come from a FLUSH_MESSAGE broadcast and from
 * static flags in Constants checked in onResume.
 */
package com.seltetra.newgeneration.tab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvilio.agent.android.engine.external.JSONObjectInstrumentation;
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
import com.seltetra.newgeneration.common.MyAppLication;
import com.seltetra.newgeneration.common.ToastUtils;
import com.seltetra.newgeneration.common.UMShare;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.dialog.MyAlertDialog;
import com.seltetra.newgeneration.superfragment.CenterBaseFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Tab_3 extends CenterBaseFragment {
    protected Activity mActivity;
    private Context context;
    private BridgeWebView bridgeWebView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * The four beans are filled by the initXxxButton methods and read by the header click
     * overrides; null means the page has not configured that button, so its click does nothing
     * except the left-two fallback.
     */
    private NewNavigationInfoBean.ButtonBean head_right_btnTow_Click = null;
    private NewNavigationInfoBean.ButtonBean head_right_btnOne_Click = null;
    private NewNavigationInfoBean.ButtonBean head_left_btnTow_Click = null;
    private NewNavigationInfoBean.ButtonBean head_left_btnOne_Click = null;
    /**
     * Filled during LoginAction; if the package lookup fails it keeps its earlier value, null on
     * the first call.
     */
    private String versionNumber;

    public static Fragment_Tab_3 newInstance() {
        // The fragment takes no arguments, so the Bundle stays empty.
        Bundle args = new Bundle();
        Fragment_Tab_3 fragment = new Fragment_Tab_3();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Both fields hold the host activity; context must stay set until onDestroy because the
        // receiver is unregistered through it.
        mActivity = getActivity();
        context = getActivity();
        // findViews must run after this call, since it looks up views in the inflated layouView.
        inflateLaout(getActivity(), R.layout.fragment_tab_1);
        // All four header-button flags are false, so the tab starts with no header buttons until a
        // pushViewController message turns some on.
        Head_hide_display(mActivity, false, false, false, false);
        head_title.setText("客户");
        findViews();
        // Registers the FLUSH_MESSAGE receiver; its reload uses bridgeWebView, which findViews has
        // just set.
        initData();
        BridgeWebChromeClient bridgeWebChromeClient = new BridgeWebChromeClient();
        bridgeWebChromeClient.setBridgeWebChromeClient(bridgeWebView, swipeRefresh, mActivity);//设置
        bridgeWebChromeClient.setTitleHandler(new GetTitleHandler() {
            @Override
            public void htmlLoadEnd() {
                super.htmlLoadEnd();
            }
        });
        // Routes page navigation: a URL containing the login path opens LoginActivity with the
        // full login URL and request code 100, a tel: URL opens the dialer, and anything else
        // opens NewPageActivity with request code 102.
        bridgeWebView.setdDefaultClientHandler(new DefaultClientHandler() {
            @Override
            public void shouldOverrideUrlLoading(String data) {
                // indexOf is a substring test, so the login path is matched anywhere in the URL
                // and wins over the tel: check.
                if (data.indexOf(Constants.URL_LOGIN) != -1) {
                    toActivity(mActivity, LoginActivity.class, true, Constants.URL + Constants.URL_LOGIN, 100);
                } else if (data.startsWith("tel:")) {
                    try {
                        // ACTION_DIAL only fills the number into the dialer; for "tel:123" the
                        // user still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(data));
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Without a dialer app the failure is only printed and the page stays
                        // where it was.
                        System.out.println("Error dialing " + data + ": " + e.toString());
                    }
                } else {
                    toActivity(mActivity, NewPageActivity.class, true, data, 102);
                }
            }

            @Override
            public void onReceivedError() {
                super.onReceivedError();
                // The click listener is set again on every error; setOnClickListener replaces the
                // earlier one, so tapping the error view always hides it, shows the body and
                // reloads.
                webviewError();
                layout_Network.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, Fragment_Tab_3.class);
                        layout_Network.setVisibility(View.GONE);
                        layout_body.setVisibility(View.VISIBLE);
                        bridgeWebView.reload();
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        });
        // Handlers are registered before loadUrl so they exist when the page first calls them.
        registJS();
        String info = Utility.getSharedPreferences(context, "LoginData");
        // Uri.encode percent-encodes the stored login JSON so characters such as & or # cannot
        // break the query string; "a&b" becomes "a%26b".
        bridgeWebView.loadUrl(Constants.URL + Constants.URL_TABTHREE + "?agentInfo=" + Uri.encode(info));
    }

    private void initData() {
        registerBoradcastReceiver();
    }

    /**
     * 注册js接口
     */
    private void registJS() {
        // Each name must match a branch in getJsData to do anything here; navigationConfig has no
        // branch below, so any handling of it is left to the super call.
        setWebViewRegister(bridgeWebView, "navigationConfig");
        setWebViewRegister(bridgeWebView, "LoginAction");
        setWebViewRegister(bridgeWebView, "backPage");
        setWebViewRegister(bridgeWebView, "agentInfor");
        setWebViewRegister(bridgeWebView, "pushViewController");
        setWebViewRegister(bridgeWebView, "cleanWebCache");
        setWebViewRegister(bridgeWebView, "showDialog");
        setWebViewRegister(bridgeWebView, "shareWX");
        setWebViewRegister(bridgeWebView, "openBrowser");

    }

    private void findViews() {
        bridgeWebView = (BridgeWebView) layouView.findViewById(R.id.webview);
        swipeRefresh = (SwipeRefreshLayout) layouView.findViewById(R.id.swipeRefresh);
    }

    @Override
    protected void getJsData(String compontentClickName, String data) throws JSONException {
        // The super call runs first for every handler name, before the branch for that name.
        super.getJsData(compontentClickName, data);
        // Gson is used only by the pushViewController and shareWX branches.
        Gson gson = new Gson();

        if (compontentClickName.equals("backPage")) {
            /**点击返回按钮，是否要刷新界面*/
            doAction(data);
        } else if (compontentClickName.equals("LoginAction")) {
            // The raw JSON is stored before parsing, so agentInfor can return it even if the
            // parsing below throws.
            Utility.addSharedPreferences(context, "LoginAction", data);
            JSONObject json = new JSONObject(data);
            JSONObject userAccount_json = json.getJSONObject("userAccount");
            // getJSONObject and getString throw JSONException when userAccount or empno is
            // missing; the exception leaves getJsData and no callback is sent.
            String empNo = userAccount_json.getString("empno");
            try {
                // The "" + prefix turns a null versionName into the text "null" instead of leaving
                // the field null.
                versionNumber = "" +
                        context.getPackageManager().
                                getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appKey", "");
            jsonObject.put("appSecret", "");
            jsonObject.put("systemType", "1");//1代表android
            // With org.json, putting a null value removes the key, so if versionNumber is still
            // null the reply has no appVersion entry.
            jsonObject.put("appVersion", versionNumber);

            // The text goes through the monitoring agent, which yields the same JSON text.
            String result = JSONObjectInstrumentation.toString(jsonObject);

            // The reply goes to the page's callback as a JSON string.
            JsCallBackFunction(result);
        } else if (compontentClickName.equals("agentInfor")) {
            /**得到代理人基本信息*/
            String loginResult = Utility.getSharedPreferences(context, "LoginAction");
            // Returns exactly the string stored by the last LoginAction message.
            JsCallBackFunction(loginResult);

        } else if (compontentClickName.equals("pushViewController")) {
            /**传入一个二级页面的url加载。这里判断他的返回按钮样式*/
            NewNavigationInfoBean newNavigationInfoBean = gson.fromJson(data, NewNavigationInfoBean.class);
            // Both lists must be present in the JSON, since size() is called on them without a
            // null check.
            List<NewNavigationInfoBean.ButtonBean> head_rightButton = newNavigationInfoBean.getRight();
            List<NewNavigationInfoBean.ButtonBean> head_leftButton = newNavigationInfoBean.getLeft();
            int headRighCount = head_rightButton.size();
            int headLeftCount = head_leftButton.size();
            // Going by the pairs below, the first flag goes with one or more left buttons, the
            // second with a second left button, the third with a second right button and the
            // fourth with one or more right buttons; right 2 and left 1 gives (true, false, true,
            // true). Counts above two on either side match no branch and leave the header
            // unchanged.
            if (headRighCount > 0 && headLeftCount > 0) {
                //左右都有按钮
                if (headRighCount == 1 && headLeftCount == 1) {
                    Head_hide_display(mActivity, true, false, false, true);
                    initHeadButton(head_rightButton, head_leftButton);
                } else if (headRighCount == 1 && headLeftCount == 2) {
                    initHeadButton(head_rightButton, head_leftButton);
                    Head_hide_display(mActivity, true, true, false, true);
                } else if (headRighCount == 2 && headLeftCount == 1) {
                    Head_hide_display(mActivity, true, false, true, true);
                    initHeadButton(head_rightButton, head_leftButton);
                } else if (headRighCount == 2 && headLeftCount == 2) {
                    Head_hide_display(mActivity, true, true, true, true);
                    initHeadButton(head_rightButton, head_leftButton);
                }
            } else if (headRighCount > 0 && headLeftCount == 0) {
                //有右边按钮
                if (headRighCount == 1) {
                    Head_hide_display(mActivity, false, false, false, true);
                    initHeadButton(head_rightButton, null);
                } else if (headRighCount == 2) {
                    Head_hide_display(mActivity, false, false, true, true);
                    initHeadButton(head_rightButton, null);
                }
            } else if (headRighCount == 0 && headLeftCount > 0) {
                //有左边按钮
                if (headLeftCount == 1) {
                    Head_hide_display(mActivity, true, false, false, false);
                    initHeadButton(null, head_leftButton);
                } else if (headLeftCount == 2) {
                    Head_hide_display(mActivity, true, true, false, false);
                    initHeadButton(null, head_leftButton);
                }
            }
        } else if (compontentClickName.equals("cleanWebCache")) {
            /**清除缓存，js传入的版本号比本地记录的新时清除WebView缓存*/
            JSONObject json = new JSONObject(data);
            String needclearversion = json.getString("webVersion");
            // The WebView cache is cleared on every call; the version check below only decides the
            // extra clearing and the stored version.
            bridgeWebView.clearCache(true);
            // When compareVersion puts the page's webVersion above the stored clearWebVersion, the
            // new version is saved first, so later calls compare against it, and then the WebView
            // cache files are cleared.
            if (Utility.compareVersion(needclearversion, Utility.getClearWebVersion(mActivity)) > 0) {
                Utility.addSharedPreferences(mActivity, "clearWebVersion", needclearversion);
                DataCleanManager.clearWebViewCache(mActivity);
            }
        } else if (compontentClickName.equals("showDialog")) {
            /**根据接收的js传参，判断是否要关闭应用*/
            JSONObject json = new JSONObject(data);
            JSONObject jsondata = json.getJSONObject("requestObject");
            String title = jsondata.getString("title");
            String content = jsondata.getString("content");
            // Final because the dialog listener below reads it after this method returns.
            final String needClose = jsondata.getString("needClose");
            // getBoolean throws JSONException if isCancel is missing or is not a boolean, so the
            // dialog is not shown.
            boolean isCancel = jsondata.getBoolean("isCancel");
            PublicDialog dialog;
            // isCancel true picks the constructor that also takes View.GONE; false picks the
            // four-argument one.
            if (isCancel) {
                dialog = new PublicDialog(context, content, title, "确认", View.GONE);
            } else {
                dialog = new PublicDialog(context, content, title, "确认");
            }
            dialog.setOnDialogClickListener(new PublicDialog.OnDialogClickListener() {
                @Override
                public void onRightClickListener() {
                    // Only the exact string "yes" ends the process, through System.exit(0); any
                    // other value just closes the confirmation.
                    if (needClose.equals("yes")) {
                        System.exit(0);
                    }

                }
            });

            dialog.show();
        } else if (compontentClickName.equals("shareWX")) {
            /**分享*/
            NewNavigationInfoBean.ButtonBean.InfoBean infoBean = gson.fromJson(data, NewNavigationInfoBean.ButtonBean.InfoBean.class);
            String info = infoBean.getContent();
            String shareTitle = infoBean.getTitle();
            String imageUrl = infoBean.getImageUrl();
            String jsShareUrl = infoBean.getShareUrl();
            String flag = infoBean.getMessageFlag();
            String message = infoBean.getMessage();
            // A messageFlag of "true" shows the message as a toast and skips sharing; a null or
            // other flag goes on to share.
            if (flag != null && flag.equals("true")) {
                ToastUtils.toast(context, message);
                return;
            }
            UMShare shareUtility = new UMShare(context, mActivity);
            shareUtility.showShare(mActivity, shareTitle, info, jsShareUrl, imageUrl);
        } else if (compontentClickName.equals("openBrowser")) {
            /**用浏览器打开*/
            JSONObject json = new JSONObject(data);
            String url = json.getString("url");
            Uri browserUri = Uri.parse(url);
            String scheme = browserUri.getScheme();
            if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return;
            }
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setData(browserUri);
            // BROWSABLE with a null component and selector makes the intent resolve by its URL,
            // not to a fixed target activity.
            intent2.addCategory(Intent.CATEGORY_BROWSABLE);
            intent2.setComponent(null);
            intent2.setSelector(null);
            context.startActivity(intent2);
        }
    }

    /**
     * 初始化头部按钮
     */
    private void initHeadButton(List<NewNavigationInfoBean.ButtonBean> head_rightButton, List<NewNavigationInfoBean.ButtonBean> head_leftButton) {
        // Right index 0 goes to the "Tow" right button and index 1 to "One"; left index 0 goes to
        // "One" and index 1 to "Tow". A null list, or a size other than 1 or 2, leaves that side
        // unchanged.
        if (head_rightButton != null && head_rightButton.size() == 1) {
            initRightTowButton(head_rightButton.get(0));
        } else if (head_rightButton != null && head_rightButton.size() == 2) {
            initRightTowButton(head_rightButton.get(0));
            initRightOneButton(head_rightButton.get(1));

        }
        if (head_leftButton != null && head_leftButton.size() == 1) {
            initLeftOneButton(head_leftButton.get(0));
        } else if (head_leftButton != null && head_leftButton.size() == 2) {
            initLeftOneButton(head_leftButton.get(0));
            initLeftTowButton(head_leftButton.get(1));
        }
    }

    /**
     * Keeps the bean for the click handler, then shows a drawable chosen by exact imageName or,
     * when imageName is empty, the buttonName as text. An unknown name leaves the background as it
     * was, and imageName must not be null.
     */
    private void initRightTowButton(NewNavigationInfoBean.ButtonBean ButtonBean) {
        head_right_btnTow_Click = ButtonBean;
        if (!ButtonBean.getImageName().equals("")) {
            //分享
            if (ButtonBean.getImageName().equals("Common_Image_Share")) {
                head_right_btnTow.setBackgroundResource(R.drawable.share);
            }
            //新增保单(图片)
            else if (ButtonBean.getImageName().equals("Common_Image_Add")) {
                head_right_btnTow.setBackgroundResource(R.drawable.common_add);
            }
            //保单地图(图片)
            else if (ButtonBean.getImageName().equals("Common_Image_Map")) {
                head_right_btnTow.setBackgroundResource(R.drawable.common_map);
            }
            //保单搜索
            else if (ButtonBean.getImageName().equals("Common_Image_Policylist")) {
                head_right_btnTow.setBackgroundResource(R.drawable.common_serach);
            }
            //两个按钮，都要是返回键的情况。
            else if (ButtonBean.getImageName().equals("To_Back")) {
                head_right_btnTow.setBackgroundResource(R.drawable.ic_arrow_back_white);
            }
            //编辑
            else if (ButtonBean.getImageName().equals("Common_Image_Edit")) {
                head_right_btnTow.setBackgroundResource(R.drawable.navigation_image_date);
            }
        } else {
            head_right_btnTow.setText(ButtonBean.getButtonName());
        }
    }

    /**
     * The checks form two chains, the first four names and then search or Common_Image_Edit; the
     * names are all different, so at most one drawable is set.
     */
    private void initRightOneButton(NewNavigationInfoBean.ButtonBean ButtonBean) {
        head_right_btnOne_Click = ButtonBean;
        if (!ButtonBean.getImageName().equals("")) {
            //分享
            if (ButtonBean.getImageName().equals("Common_Image_Share")) {
                head_right_btnOne.setBackgroundResource(R.drawable.share);
            }
            //新增保单                                                         (图片)
            else if (ButtonBean.getImageName().equals("Common_Image_Add")) {
                head_right_btnOne.setBackgroundResource(R.drawable.common_add);
            }
            //保单地图                                                         (图片)
            else if (ButtonBean.getImageName().equals("Common_Image_Map")) {
                head_right_btnOne.setBackgroundResource(R.drawable.common_map);
            }
            //两个按钮，都要是返回键的情况。
            else if (ButtonBean.getImageName().equals("To_Back")) {
                head_right_btnOne.setBackgroundResource(R.drawable.ic_arrow_back_white);
            }
            if (ButtonBean.getImageName().equals("search")) {
                head_right_btnOne.setBackgroundResource(R.drawable.search_butt);
            }
            //编辑
            else if (ButtonBean.getImageName().equals("Common_Image_Edit")) {
                head_right_btnOne.setBackgroundResource(R.drawable.navigation_image_date);
            }
        } else {
            head_right_btnOne.setText(ButtonBean.getButtonName());
        }
    }

    /**
     * Left buttons take Share, Add, Map, To_Back, search and Navigation_Image_Date, with no
     * Common_Image_Edit case.
     */
    private void initLeftTowButton(NewNavigationInfoBean.ButtonBean ButtonBean) {
        head_left_btnTow_Click = ButtonBean;
        if (!ButtonBean.getImageName().equals("")) {
            //分享
            if (ButtonBean.getImageName().equals("Common_Image_Share")) {
                head_left_btnTow.setBackgroundResource(R.drawable.share);
            }
            //新增保单(图片)
            else if (ButtonBean.getImageName().equals("Common_Image_Add")) {
                head_left_btnTow.setBackgroundResource(R.drawable.common_add);
            }
            //保单地图(图片)
            else if (ButtonBean.getImageName().equals("Common_Image_Map")) {
                head_left_btnTow.setBackgroundResource(R.drawable.common_map);
            }
            //两个按钮，都要是返回键的情况。
            else if (ButtonBean.getImageName().equals("To_Back")) {
                head_left_btnTow.setBackgroundResource(R.drawable.ic_arrow_back_white);
            }
            if (ButtonBean.getImageName().equals("search")) {
                head_left_btnTow.setBackgroundResource(R.drawable.search_butt);
            }
            //日期
            else if (ButtonBean.getImageName().equals("Navigation_Image_Date")) {
                head_left_btnTow.setBackgroundResource(R.drawable.navigation_image_date);
            }
        } else {
            head_left_btnTow.setText(ButtonBean.getButtonName());
        }
    }

    /**
     * Same matching as initLeftTowButton, but for the first left button, which holds left index 0.
     */
    private void initLeftOneButton(NewNavigationInfoBean.ButtonBean ButtonBean) {
        head_left_btnOne_Click = ButtonBean;
        if (!ButtonBean.getImageName().equals("")) {
            //分享
            if (ButtonBean.getImageName().equals("Common_Image_Share")) {
                head_left_btnOne.setBackgroundResource(R.drawable.share);
            }
            //新增保单                                                         (图片)
            else if (ButtonBean.getImageName().equals("Common_Image_Add")) {
                head_left_btnOne.setBackgroundResource(R.drawable.common_add);
            }
            //保单地图                                                         (图片)
            else if (ButtonBean.getImageName().equals("Common_Image_Map")) {
                head_left_btnOne.setBackgroundResource(R.drawable.common_map);
            }
            //两个按钮，都要是返回键的情况。
            else if (ButtonBean.getImageName().equals("To_Back")) {
                head_left_btnOne.setBackgroundResource(R.drawable.ic_arrow_back_white);
            }
            if (ButtonBean.getImageName().equals("search")) {
                head_left_btnOne.setBackgroundResource(R.drawable.search_butt);
            }
            //日期
            else if (ButtonBean.getImageName().equals("Navigation_Image_Date")) {
                head_left_btnOne.setBackgroundResource(R.drawable.navigation_image_date);
            }
        } else {
            head_left_btnOne.setText(ButtonBean.getButtonName());
        }
    }

    /**
     * The URL is tested in order: toback_1 closes a page, any "http" opens NewPageActivity with
     * code 1009, jsName_ calls a page function, DIALOG// shows a dialog, TOAST// shows the prompt
     * and share opens sharing. The first match wins, so a URL holding both "http" and "share"
     * opens a page. getUrl must not be null.
     */
    private void headButtonClick(NewNavigationInfoBean.ButtonBean head_btnTow_Click) {
        String actionurl = head_btnTow_Click.getUrl();
        String prompt = head_btnTow_Click.getPrompt();
        //点按钮--关闭

        if (!actionurl.isEmpty() && actionurl.contains("toback_1")) {
            MyAppLication.getInstance().backFinishActivity(1);
        } else if (!actionurl.isEmpty() && actionurl.contains("http")) {//点按钮--跳转另一个页面
            toActivity(mActivity, NewPageActivity.class, true, actionurl, 1009);
        } else if (!actionurl.isEmpty() && actionurl.contains("jsName_")) {//点按钮--给Web端传递数据
            // Seven is the length of "jsName_", so "jsName_refresh" sends "refresh" to the page
            // with empty data; this assumes the prefix is at the start.
            String sendurl = actionurl.substring(7, actionurl.length());
            sendWebViewJs(bridgeWebView, sendurl, "");
        } else if (!actionurl.isEmpty() && actionurl.contains("DIALOG//")) {//点按钮--弹出框
            // The expected form is "DIALOG//left&right#target": "DIALOG//取消&确定#jsName//reload"
            // gives names ["取消","确定"] and target "jsName//reload". Missing # or & makes the array
            // index throw.
            String[] url = actionurl.split("#");
            String onenanniu = url[0];
            String twoanniu = url[1];
            // Eight is the length of "DIALOG//", which is dropped before the button names are
            // split on &.
            String regex = onenanniu.substring(8, onenanniu.length());
            String[] names = regex.split("&");
            MyAlertDialog alertDialog = new MyAlertDialog(context).builder().setCancelable(false)
                    .setTitle("温馨提示")
                    .setMsg(prompt)
                    .setNegativeButton(names[0], new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The negative button does nothing beyond the monitoring enter and end
                            // calls.
                            MethodInfo.onClickEventEnter(v, Fragment_Tab_3.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setPositiveButton(names[1], new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, Fragment_Tab_3.class);
                            // Targets use "http//" or "https//" with no colon and open
                            // NewPageActivity with code 1010; "jsName//" targets lose their
                            // 8-character prefix and are sent to the page as a function call.
                            if (!twoanniu.isEmpty() && (twoanniu.contains("http//")
                                    || twoanniu.contains("https//"))) {
                                toActivity(mActivity, NewPageActivity.class, true, twoanniu, 1010);
                            } else if (!twoanniu.isEmpty() && twoanniu.contains("jsName//")) {
                                String urlJs = twoanniu.substring(8, twoanniu.length());
                                sendWebViewJs(bridgeWebView, urlJs, "");
                            } else if (twoanniu.isEmpty()) {
                                MyAppLication.getInstance().backFinishActivity(Integer.parseInt(twoanniu));
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    });
            alertDialog.show();

        } else if (!actionurl.isEmpty() && actionurl.contains("TOAST//")) { //点按钮--提示
            // Shows the bean's prompt, not text taken from the URL.
            ToastUtils.toast(context, prompt);
        } else if (!actionurl.isEmpty() && actionurl.contains("share")) {
            // getInfo must return an object here, since its fields are read without a null check.
            NewNavigationInfoBean.ButtonBean.InfoBean infoBean = head_btnTow_Click.getInfo();
            String content = infoBean.getContent();
            String title = infoBean.getTitle();
            String imageUrl = infoBean.getImageUrl();
            String jsShareUrl = infoBean.getShareUrl();
            UMShare shareUtility = new UMShare(context, mActivity);
            shareUtility.showShare(mActivity, title, content, jsShareUrl, imageUrl);
        }

    }

    @Override
    protected void head_rightBtnTow() {
        // Does nothing unless a pushViewController message has configured this button.
        if (head_right_btnTow_Click != null) {
            headButtonClick(head_right_btnTow_Click);
        }
    }

    @Override
    protected void head_rightBtnOne() {
        if (head_right_btnOne_Click != null) {
            headButtonClick(head_right_btnOne_Click);
        }
        // The super handler runs after the configured action, and also when none is set.
        super.head_rightBtnOne();
    }

    @Override
    protected void head_leftBtnTow() {
        // When unconfigured, this button falls back to closing one page through
        // backFinishActivity(1).
        if (head_left_btnTow_Click != null) {
            headButtonClick(head_left_btnTow_Click);
        } else {
            MyAppLication.getInstance().backFinishActivity(1);
        }
    }

    @Override
    protected void head_leftBtnOne() {
        // Unlike the second left button, this one has no fallback when unconfigured.
        if (head_left_btnOne_Click != null) {
            headButtonClick(head_left_btnOne_Click);
        }

    }

    private void doAction(String data) {
        try {
            // A missing needRefresh key throws JSONException, which is caught and printed here, so
            // a bad backPage message never leaves getJsData.
            JSONObject json = new JSONObject(data);
            String isRefresh = json.getString("needRefresh");
            // Only the string "1" reloads; any other value leaves the page as it is.
            if (isRefresh != null && isRefresh.equals("1")) {
                bridgeWebView.reload();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the page whenever a FLUSH_MESSAGE broadcast arrives; it is registered in initData
     * and removed in onDestroy.
     */
    private BroadcastReceiver flushBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FLUSH_MESSAGE")) {
                bridgeWebView.reload();
            }
        }
    };

    /**
     * Registers through the activity context, so it must be paired with the unregister in
     * onDestroy on the same context.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("FLUSH_MESSAGE");
        //注册广播(上下文环境中注册)
        context.registerReceiver(flushBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a second onDestroy from unregistering again,
        // which would throw IllegalArgumentException.
        if (flushBroadcastReceiver != null) {
            context.unregisterReceiver(flushBroadcastReceiver);
            flushBroadcastReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before the reload so it fires only once; the stored refresh
        // item is reset at the same time.
        if (Constants.isBackRefresh) {
            Constants.isBackRefresh = false;
            MyAppLication.getInstance().setRefreshPageItem(null);
            bridgeWebView.reload();
        } else if(Constants.LOGINBACK.equals("2")){
            bridgeWebView.reload();
            Constants.LOGINBACK="0";
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
