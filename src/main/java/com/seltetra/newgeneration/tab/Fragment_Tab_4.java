/*
 * Hosts a tab whose content is a web page in a BridgeWebView, joined to native screens through
 * named JavaScript bridge handlers. initView inflates the layout, attaches a chrome client and a
 * URL-routing handler, registers the handler names and loads the tab URL with the stored login
 * data; page calls then reach getJsData, which branches on the handler name. File uploads start in
 * onShowFileChooser, which parks the WebView callback in a static Constants field, checks
 * permissions and opens a camera-or-gallery chooser whose result onActivityResult hands back. A
 * broadcast receiver registered in initView and unregistered in onDestroy recolors the header, and
 * onResume resets that color and reloads the page.
 */
package com.seltetra.newgeneration.tab;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.agent.android.engine.external.X5WebViewInstrumentation;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultClientHandler;
import com.github.lzyzsd.jsbridge.viewhandler.GetTitleHandler;
import com.google.gson.Gson;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.UI.LoginActivity;
import com.seltetra.newgeneration.UI.NewPageActivity;
import com.seltetra.newgeneration.UI.PublicDialog;
import com.seltetra.newgeneration.UI.ScalCodeActivity;
import com.seltetra.newgeneration.UI.SetingActivity;
import com.seltetra.newgeneration.View.BridgeWebChromeClient;
import com.seltetra.newgeneration.View.MySwiperefreshLayout;
import com.seltetra.newgeneration.beans.NewNavigationInfoBean;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.DataCleanManager;
import com.seltetra.newgeneration.common.ToastUtils;
import com.seltetra.newgeneration.common.UMShare;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.superfragment.CenterBaseFragment;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fields used here but not declared here (head_title, include, layouView, layout_Network,
 * layout_body, head_right_btnTow) are inherited from CenterBaseFragment.
 */
public class Fragment_Tab_4 extends CenterBaseFragment {
    public static final String TAG = "Fragment_Tab_4";
    private static final int PERMISSIONS_CAMERA_CODE = 3;
    private BridgeWebView bridgeWebView;
    /**
     * Passed to upload callbacks as the fallback when a result carries no URI, and reset to null
     * after each upload result.
     */
    private Uri imageUri;
    private MySwiperefreshLayout swipeRefresh;
    /**
     * Both mActivity and context hold getActivity() from initView; they stay null until initView
     * runs, and the bridge handlers and receiver rely on them.
     */
    protected Activity mActivity;
    private Context context;


    /**
     * Creates the fragment with an empty argument Bundle; nothing in this class reads arguments.
     */
    public static Fragment_Tab_4 newInstance() {

        Bundle args = new Bundle();
        Fragment_Tab_4 fragment = new Fragment_Tab_4();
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

        // context must be set before initData, because registerBoradcastReceiver registers through
        // it.
        context = getActivity();
         // Inflation fills the inherited layouView, which findViews searches, so this must come
         // before findViews.
         inflateLaout(getActivity(), R.layout.fragment_tab_1);
        Head_hide_display(mActivity, false, false, false, true);
        // 设置标题
        head_title.setText("我的");
        head_right_btnTow.setBackgroundResource(R.drawable.common_setting);

        findViews();
        initData();
        // Using MyChromeWebClient routes the page's file-upload requests into this fragment's
        // chooser logic.
        BridgeWebChromeClient BridgeWebChromeClient = new MyChromeWebClient();

        BridgeWebChromeClient.setBridgeWebChromeClient(bridgeWebView, swipeRefresh, getActivity());

        // After each page load, a "needRefresh" preference equal to "1" triggers one reload and is
        // then cleared to "", so the reload's own load end does not reload again.
        BridgeWebChromeClient.setTitleHandler(new GetTitleHandler() {
            @Override
            public void htmlLoadEnd() {
                String needRefresh = Utility.getSharedPreferences(context, "needRefresh");
                if (needRefresh != null && needRefresh.equals("1")) {
                    bridgeWebView.reload();
                    Utility.addSharedPreferences(context, "needRefresh", "");
                }
                super.htmlLoadEnd();
            }
        });
        // URL routing order matters: login URLs open LoginActivity with request code 100, tel:
        // links open the dialer, the settings path opens SetingActivity, the tab's own base URL
        // reloads in place, and any other URL opens NewPageActivity with request code 102.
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
                    } catch (ActivityNotFoundException e) {
                        // When no dialer can handle the tel: URI, the error is only printed and
                        // navigation is dropped.
                        System.out.println("Error dialing " + url + ": " + e.toString());
                    }
                } else if (url.contains("icbcAxaLife_wap/icbc/setting.htm")) {
                    Intent intent = new Intent(context, SetingActivity.class);
                    startActivity(intent);
                } else if (url.equals(Constants.URL + Constants.URL_TABFOUR)) {
                    bridgeWebView.reload();
                } else {
                    toActivity(mActivity, NewPageActivity.class, true, url, 102);
                }

            }

            @Override
            public void onReceivedError() {
                super.onReceivedError();
                webviewError();
                // A new click listener is set on every load error; a tap hides the network-error
                // layout, shows the body again and retries with a reload.
                layout_Network.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, Fragment_Tab_4.class);
                        layout_Network.setVisibility(View.GONE);
                        layout_body.setVisibility(View.VISIBLE);
                        bridgeWebView.reload();
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        });

        // Handler names are registered before loadUrl so the page can call them as soon as it
        // loads.
        registJS();

        String msg = Utility.getSharedPreferences(context, "LoginData");
        // The stored login data is appended encoded as the agentInfo query. After loginOut it is
        // the stored "".
        bridgeWebView.loadUrl(Constants.URL + Constants.URL_TABFOUR + "?agentInfo=" + Uri.encode(msg));
    }

    /**
     * 函数注册
     */
    private void registJS() {
        // Of these names, getJsData here branches on backPage, agentInfor, loginOut, scanQRCode,
        // cleanWebCache, showDialog, shareWX and openBrowser; navigationConfig, LoginAction and
        // logoutAction reach only the base class's getJsData.
        setWebViewRegister(bridgeWebView, "navigationConfig");
        setWebViewRegister(bridgeWebView, "LoginAction");
        setWebViewRegister(bridgeWebView, "backPage");
        setWebViewRegister(bridgeWebView, "agentInfor");
        setWebViewRegister(bridgeWebView, "logoutAction");
        setWebViewRegister(bridgeWebView, "loginOut");
        setWebViewRegister(bridgeWebView, "scanQRCode");
        setWebViewRegister(bridgeWebView, "cleanWebCache");
        setWebViewRegister(bridgeWebView, "showDialog");
        setWebViewRegister(bridgeWebView, "shareWX");
        setWebViewRegister(bridgeWebView, "openBrowser");
    }

    private void initData() {
        registerBoradcastReceiver();
    }

    private void findViews() {
        bridgeWebView = (BridgeWebView) layouView.findViewById(R.id.webview);
        swipeRefresh = (MySwiperefreshLayout) layouView.findViewById(R.id.swipeRefresh);


    }



    /**
     * Request code used by openImageChooserActivity; onActivityResult has no case for it, so such
     * results go straight to super.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;

    /**
     * Chrome client that turns WebView file-input requests into the permission check and chooser
     * in requestCameraPermission.
     */
    public class MyChromeWebClient extends BridgeWebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.d(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            // The callback is kept in a static field so onActivityResult case 1 can answer it
            // later; returning true tells the WebView the request is taken and will be answered.
            Constants.mFilePathCallback = filePathCallback;
            requestCameraPermission();
            return true;
        }

        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is reported to X5WebViewInstrumentation before the base client handles it.
            X5WebViewInstrumentation.setProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Because of the annotation, a later grant reruns this method and opens the chooser without
     * another file-input event from the page.
     */
    @AfterPermissionGranted(PERMISSIONS_CAMERA_CODE)
    private void requestCameraPermission() {//这个注解一定不能丢
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // All three permissions must be held. Otherwise the request is shown and the method
        // returns, leaving mFilePathCallback pending until a grant reruns it.
        if (!EasyPermissions.hasPermissions(getContext(), perms)) {
            EasyPermissions.requestPermissions(this,
                    "摄像头权限申请",
                    PERMISSIONS_CAMERA_CODE,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        } else {
            Intent takePictureIntent = null;
            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is kept only when some activity resolves the capture intent and a
            // target file exists; otherwise it is set to null and the chooser offers only the
            // gallery.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", Constants.mCameraPhotoPath);
                } catch (Exception ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Constants.mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    // EXTRA_OUTPUT makes the camera write into this file instead of returning
                    // image data in the result intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    System.out.println(Constants.mCameraPhotoPath);
                } else {
                    takePictureIntent = null;
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            // An empty array, not null, is passed when there is no camera option, so the chooser
            // shows only the gallery intent.
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }
            //创建跳转进入相册的intent和相机的intent然后弹出Chooser
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            // Request code 1 matches case 1 in onActivityResult, which answers mFilePathCallback.
            startActivityForResult(chooserIntent, 1);
        }
    }

    /**
     * Always targets one fixed file, tmp.png, at the external storage root, so each capture reuses
     * the same path. An existing file is kept; if createNewFile fails, the error is printed and
     * the File is still returned.
     */
    private File createImageFile() {
        String fileName = "tmp.png";
        //文件保存的路径和名称
        File file = new File(Environment.getExternalStorageDirectory() + "/", fileName);
        Constants.mCameraPhotoPath = file.getAbsolutePath();


        //文件不存在时先创建文件
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    // 选择图片
    private void openImageChooserActivity() {
        // Gallery-only picker for openable images, started with FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * The base handler runs first; a malformed JSON msg in the branches below throws JSONException
     * to the caller.
     */
    protected void getJsData(String handlerName, String msg) throws JSONException {
        super.getJsData(handlerName, msg);
        if (handlerName.equals("backPage")) {
            doAction(msg);
        } else if (handlerName.equals("agentInfor")) {
            // Returns the stored "LoginAction" preference string to the page unchanged.
            String callbackData = Utility.getSharedPreferences(context, "LoginAction");
            JsCallBackFunction(callbackData);

        } else if (handlerName.equals("loginOut")) {
            // Logging out clears all web cookies and blanks LoginData, so the next initView sends
            // an empty agentInfo, then opens LoginActivity.
            removeCookie(context);
            Utility.addSharedPreferences(context, "LoginData", "");
            startActivity(new Intent(context, LoginActivity.class));


        } else if (handlerName.equals("scanQRCode")) {
            // Request code 130 is answered in onActivityResult, which passes the scanned code back
            // to the page.
            toActivity(context, ScalCodeActivity.class, true, 130);
        } else if (handlerName.equals("cleanWebCache")) {
            JSONObject jsonObject = new JSONObject(msg);
            String webVersion = jsonObject.getString("webVersion");
            // The WebView cache is cleared on every call. The deeper DataCleanManager clear and
            // saving the new version happen only when compareVersion returns a positive value for
            // the page's webVersion against the stored one.
            bridgeWebView.clearCache(true);
            if (Utility.compareVersion(webVersion, Utility.getClearWebVersion(mActivity)) > 0) {
                Utility.addSharedPreferences(mActivity, "clearWebVersion", webVersion);
                DataCleanManager.clearWebViewCache(mActivity);
            }
        } else if (handlerName.equals("showDialog")) {
            // The message must hold a requestObject with title, content, needClose and isCancel; a
            // missing key throws JSONException before any dialog is built.
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject requestObject = jsonObject.getJSONObject("requestObject");
            String title = requestObject.getString("title");
            String content = requestObject.getString("content");
            final String needClose = requestObject.getString("needClose");
            boolean isCancel = requestObject.getBoolean("isCancel");

            PublicDialog publicDialog;
            if (isCancel) {
                publicDialog = new PublicDialog(context, content, title, "确认", View.GONE);
            } else {
                publicDialog = new PublicDialog(context, content, title, "确认");
            }
            publicDialog.setOnDialogClickListener(new PublicDialog.OnDialogClickListener() {
                @Override
                public void onRightClickListener() {
                    // Confirming with needClose equal to "yes" ends the whole process through
                    // System.exit(0); any other value leaves the app running.
                    if (needClose.equals("yes")) {
                        System.exit(0);
                    }
                }
            });


            publicDialog.show();


        } else if (handlerName.equals("shareWX")) {
            // Gson maps msg onto InfoBean. The bean's content becomes shareTitle and its title
            // becomes shareDesc, passed to showShare in that order.
            NewNavigationInfoBean.ButtonBean.InfoBean buttonBean = new Gson().fromJson(msg, NewNavigationInfoBean.ButtonBean.InfoBean.class);
            String shareTitle = buttonBean.getContent();
            String shareDesc = buttonBean.getTitle();
            String sharePic = buttonBean.getImageUrl();
            String shareUrl = buttonBean.getShareUrl();
            String messageFlag = buttonBean.getMessageFlag();
            String message = buttonBean.getMessage();
            // A messageFlag of exactly "true" shows the message as a toast instead of sharing.
            if (messageFlag != null && messageFlag.equals("true")) {
                ToastUtils.toast(context, message);
            } else {
                //分享到微信
                UMShare shareWeiXin = new UMShare(context, mActivity);
                shareWeiXin.showShare(mActivity, shareDesc, shareTitle, shareUrl, sharePic);
            }

        } else if (handlerName.equals("openBrowser")) {

            JSONObject jsonObject = new JSONObject(msg);
            String url = jsonObject.getString("url");
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Only http and https schemes, in any letter case, open an external browser; other
            // schemes, or a URL with no scheme (getScheme returns null), are ignored.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                context.startActivity(intent);
            }


        }
    }

    /**
     * CookieSyncManager.createInstance must run before getInstance; sync pushes the cookie removal
     * through on older WebView cookie stores.
     */
    @SuppressWarnings("deprecation")
    private void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    //刷新
    private void doAction(String msg) {
        // Reloads only when the message's needRefresh is "1". Malformed JSON or a missing key
        // makes getString throw, and that is printed and ignored.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String needRefresh = jsonObject.getString("needRefresh");
            if (needRefresh != null && needRefresh.equals("1")) {
                bridgeWebView.reload();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    protected void getSendJsResponse(String handlerName, String msg) {

        // An "isLoad" response is shown as a short toast before the base class handles it.
        if (handlerName.equals("isLoad")) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        super.getSendJsResponse(handlerName, msg);
    }

    @Override
    protected void head_rightBtnTow() {
        super.head_rightBtnTow();
        // The right header button opens the settings screen after the base handling.
        toActivity(context, SetingActivity.class, true);
    }

    @Override
    protected void head_leftBtnOne() {
        super.head_leftBtnOne();
    }

    /**
     * Registered on the activity held in context; onDestroy unregisters from getActivity(), the
     * same activity while the fragment is attached.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("change_color");
//注册广播
        context.registerReceiver(flushBroadcastReceiver, myIntentFilter);
    }

    /**
     * On "change_color" the header turns color_xg; onResume later sets it back to color_title_bar.
     */
    private BroadcastReceiver flushBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("change_color")) {
                // 更新UI
                include.setBackgroundColor(getResources().getColor(R.color.color_xg));

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a repeated onDestroy from unregistering
        // twice.
        if (flushBroadcastReceiver != null) {

            getActivity().unregisterReceiver(flushBroadcastReceiver);
            flushBroadcastReceiver = null;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets the header colors and reloads the page, so returning from login,
        // settings or a child page shows fresh content.
        include.setBackgroundColor(getResources().getColor(R.color.color_title_bar));
        head_title.setTextColor(Color.WHITE);
        bridgeWebView.reload();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers the @AfterPermissionGranted rerun of
        // requestCameraPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Gson gson = new Gson();
        switch (requestCode) {
            case 2:
                // Returning here skips super.onActivityResult, unlike every other path through
                // this method.
                if (null == Constants.mUploadMessage && null == Constants.mUploadCallbackAboveL)
                    return;
                // result is null on cancel, on a non-OK code or when no intent came back.
                Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
                // The array callback takes priority and goes through onActivityResultAboveL; the
                // single-URI callback gets the result or the imageUri fallback, and is then
                // cleared.
                if (Constants.mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (Constants.mUploadMessage != null) {
                    if (result == null) {
                        Constants.mUploadMessage.onReceiveValue(imageUri);
                        Constants.mUploadMessage = null;
                        imageUri = null;
                    } else {
                        Constants.mUploadMessage.onReceiveValue(result);
                        Constants.mUploadMessage = null;
                        imageUri = null;
                    }
                }
                break;
            case 1:
                if (Constants.mFilePathCallback == null) {
                    break;
                }
                Uri[] results = null;
                // When EXTRA_OUTPUT is set, the camera returns no intent or one without data, so the
                // stored photo path stands in. The gallery instead returns a data string. A cancel or an empty
                // result passes null, which still ends the WebView request.
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        if (Constants.mCameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(Constants.mCameraPhotoPath)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        } else if (Constants.mCameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(Constants.mCameraPhotoPath)};
                        }
                    }
                }
                // The callback is answered even when results is null, so the page's file input is
                // released; clearing it lets the next chooser request store a new one.
                Constants.mFilePathCallback.onReceiveValue(results);
                Constants.mFilePathCallback = null;
                imageUri = null;


                break;
            case 130:
                // Only result code 131 carrying a "scalCode" extra is forwarded to the page; other
                // codes and cancels are dropped.
                if (resultCode == 131) {
                    if (intent != null) {
                        if (intent.hasExtra("scalCode")) {
                            String url = intent.getStringExtra("scalCode");
                            JsCallBackFunction(url);
                        }

                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * With an OK result and no intent, the answer is imageUri. With an intent, clip items are
     * listed first, e.g. three picked images give three URIs, but a non-null data string replaces
     * them with one URI. Cancel or no URIs sends an array holding imageUri, and the callback is
     * cleared either way.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 2 || Constants.mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {

                results = new Uri[]{imageUri};

            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }


                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }


            }
        }
        if (results != null) {
            Constants.mUploadCallbackAboveL.onReceiveValue(results);
            Constants.mUploadCallbackAboveL = null;
        } else {
            results = new Uri[]{imageUri};
            Constants.mUploadCallbackAboveL.onReceiveValue(results);
            Constants.mUploadCallbackAboveL = null;
        }

        return;
    }


}
