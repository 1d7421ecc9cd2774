/*
 * Settings screen that persists the push switch, shows and clears the cache size, shows the app
 * version and starts a download when a newer one is known. It also opens the about, privacy and
 * user agreement pages and handles logout and account deletion. All views and listeners are wired
 * in initView, with the base class's initView run last. State is shared through stored
 * preferences. "isOpenPush" drives both the slide switch and the send toggle, and "isNewer" and
 * "downloadurl" decide the update badge and what the version row does. "LoginData" is emptied on
 * logout and after a successful account deletion; both paths also remove all cookies and open
 * LoginActivity.
 */
package com.seltetra.newgeneration.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.View.SlideSwitchView;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.DataCleanManager;
import com.seltetra.newgeneration.common.MyAppLication;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.data.http.get.HttpRequest;
import com.seltetra.newgeneration.interfac.HttpClientHandler;
import com.seltetra.newgeneration.service.UpdateService;
import com.seltetra.newgeneration.superactivity.CenterBaseActivity;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SetingActivity extends CenterBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private ToggleButton toggleButton_send;
    private ToggleButton toggleButton_wifi;
    private RelativeLayout clean_save;
    private TextView textview_size;
    private RelativeLayout guanyuwomen;
    private RelativeLayout banbenxinxi;
    private RelativeLayout rl_logout;
    private TextView textview_banbencode;
    /**
     * Formatted cache size text from DataCleanManager, shown in textview_size.
     */
    private String size;
    private ImageView imageView6;
    /**
     * Read once in initView; it both hides the update badge and keeps the version row from
     * starting an update.
     */
    private boolean isNewer;
    private RelativeLayout forgert_pw;
    /**
     * Stays null if the package lookup fails.
     */
    private String versionName;
    private boolean isOpenPush;
    /**
     * Passed to UpdateService as "apkUrl" when an update starts.
     */
    private String downloadurl;
    private String odlVerName;
    private RelativeLayout yonghuxieyi;
    private RelativeLayout yinsizhengc;

    /**
     * Kept for the anonymous listeners and the network callback, which need a Context rather than
     * their own this.
     */
    private Context context;
    private RelativeLayout rl_loginOut;

    private SlideSwitchView mSlideSwitchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void initView() {
        mActivity = this;
        context = this;
        inflateLaout(this, R.layout.activity_seting,"SetingActivity");
        Head_hide_display(mActivity,false,true,false,false);
        head_title.setText("设置");
        mSlideSwitchView = (SlideSwitchView) findViewById(R.id.mSlideSwitchView);
        // Defaults to on when the preference has never been written.
        mSlideSwitchView.setChecked(Utility.getSharedPreferences(this,"isOpenPush",true));

        mSlideSwitchView.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView slideSwitchView, boolean isOpen) {

                // Each switch change is written at once, so the value survives leaving the screen.
                Utility.addSharedPreferences(SetingActivity.this,"isOpenPush",isOpen);
            }
        });

        toggleButton_send = (ToggleButton) findViewById(R.id.toggleButton_send);
        toggleButton_wifi = (ToggleButton) findViewById(R.id.toggleButton_wifi);
        clean_save = (RelativeLayout) findViewById(R.id.clean_save);
        textview_size = (TextView) findViewById(R.id.textview_size);
        guanyuwomen = (RelativeLayout) findViewById(R.id.guanyuwomen);
        banbenxinxi = (RelativeLayout) findViewById(R.id.banbenxinxi);
        rl_logout =  (RelativeLayout) findViewById(R.id.rl_logout);
        rl_loginOut = (RelativeLayout)findViewById(R.id.rl_loginOut);
        textview_banbencode = (TextView)findViewById(R.id.textview_banbencode);
        imageView6 = (ImageView)findViewById(R.id.imageView6);
        forgert_pw = (RelativeLayout)findViewById(R.id.forgert_pw);
        yonghuxieyi = (RelativeLayout)findViewById(R.id.yonghuxieyi);
        yinsizhengc = (RelativeLayout)findViewById(R.id.yinsizhengc);
        // Held only locally; its click is handled by the R.id.button case in onClick.
        Button btn = (Button)findViewById(R.id.button);
        btn.setOnClickListener(this);
        forgert_pw.setOnClickListener(this);
        //读取旧版本代号
        odlVerName = Utility.getSharedPreferences(this,"odlVerName");
        //当前版本号
       try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm. getPackageInfo(getPackageName(), 0 );
            // Concatenating "" turns a null versionName from the package into the text "null".
            versionName = pi.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the lookup failed, versionName is still null and the label reads "V null".
        textview_banbencode.setText("V "+versionName);
        guanyuwomen.setOnClickListener(this);
        //获取下载地址
        downloadurl = Utility.getSharedPreferences(this,"downloadurl");
        // Defaults to true, so with no stored flag the badge is hidden and tapping the version row
        // does nothing.
        isNewer = Utility.getSharedPreferences(this,"isNewer",true);
        if (isNewer == true){
            imageView6.setVisibility(View.GONE);
        }else {//不是最新版本
            imageView6.setVisibility(View.VISIBLE);
        }
        banbenxinxi.setOnClickListener(this);
        try {
            // Any failure while measuring the cache leaves the label at its layout text.
            size = DataCleanManager.getTotalCacheSize(this);
            textview_size.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        guanyuwomen.setOnClickListener(this);
        clean_save.setOnClickListener(this);
        toggleButton_send.setOnCheckedChangeListener(this);
        toggleButton_wifi.setOnCheckedChangeListener(this);

        //是否开启接收推送
        if((boolean)Utility.getSharedPreferences(this,"isOpenPush",true) == true){
            // Mirrors the same "isOpenPush" value as the slide switch, with the same default of
            // true.
            toggleButton_send.setChecked(true);
        }else {
            toggleButton_send.setChecked(false);
        }

        //隐私政策,点击跳转
        yinsizhengc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SetingActivity.class);
                Intent intent = new Intent(SetingActivity .this,NewPageActivity.class);
                intent.putExtra("dataStr", "https://prd.app.example/agentwap/Skip/privatedoc.do");
                // The page address travels in the extra "dataStr", and the page opens with
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SetingActivity.this.startActivity(intent);
                MethodInfo.onClickEventEnd();
            }
        });
        //用户协议，点击跳转
        yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SetingActivity.class);
                Intent intent = new Intent(SetingActivity .this,NewPageActivity.class);
                intent.putExtra("dataStr", "https://crm.app.example/main/dwrs_yhxy.html");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SetingActivity.this.startActivity(intent);
                MethodInfo.onClickEventEnd();
            }
        });
        //注销账号
        rl_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SetingActivity.class);
                // Asks for confirmation first; only the positive button sends the deletion
                // request, and the negative one just closes the dialog.
                new AlertDialog.Builder(context)
                        .setMessage("在注销账户后，我们将停止为您提供产品或服务并依据您的要求，删除您的个人信息，法律法规另有规定的除外。是否要注销账号？一旦注销将无法登陆系统")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            // Dismisses the dialog before sending, so it closes without waiting
                            // for the response.
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The stored login value is added encoded as the agentinfo query
                                // parameter.
                                String sxd = Utility.getSharedPreferences(context, "LoginData");
                                HttpRequest child_httpRequest = new HttpRequest(context,false);
                                // The host is whatever Constants.URL currently holds, for example
                                // the server chosen in SelectIPAddressActivity.
                                child_httpRequest.getRequest( Constants.URL+ "/agentwap/login/cancel.do?agentinfo="+Uri.encode(sxd), false, new HttpClientHandler() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String statu = jsonObject.getString("statu");
                                            String msg = jsonObject.getString("msg");
                                            // Success is only the string "200" in "statu"; any
                                            // other value leaves the login and cookies in place.
                                            if(statu.equals("200")){
                                                removeCookie(context);
                                                Utility.addSharedPreferences(context,"LoginData","");
                                                // The login screen opens on top; this settings
                                                // screen is not finished here.
                                                Intent intent = new Intent(context, LoginActivity.class);
                                                startActivity(intent);
                                            }
                                            // The server's "msg" is shown whether or not the
                                            // deletion succeeded.
                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            // Reached when the response is not JSON or lacks
                                            // "statu" or "msg"; the exception text is appended to
                                            // the failure message.
                                            Toast.makeText(context, "注销失败，"+e.getMessage(), Toast.LENGTH_SHORT).show();
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                MethodInfo.onClickEventEnd();
            }
        });
        //退出登录
        rl_loginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SetingActivity.class);
                // Logout sends no request; it only clears cookies and the stored login before
                // LoginActivity opens.
                removeCookie(context);
                Utility.addSharedPreferences(context, "LoginData","");
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                MethodInfo.onClickEventEnd();
            }
        });
        // Runs the base class's setup after all views here are wired.
        super.initView();
    }

    //清除Cookie
    private void removeCookie(Context context) {
        // createInstance must come before CookieSyncManager.getInstance in the sync call below,
        // which needs an existing instance.
        CookieSyncManager.createInstance(context);  //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.removeAllCookie();// Removes all cookies.
        CookieSyncManager.getInstance().sync(); // forces sync manager to sync now
    }

    @Override
    protected void head_leftBtnOne() {
        // Both header back buttons finish through the application's backFinishActivity(1).
        MyAppLication.getInstance().backFinishActivity(1);
    }

    @Override
    protected void head_leftBtnTow() {
        MyAppLication.getInstance().backFinishActivity(1);
        super.head_leftBtnTow();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            default:
                return;
        }

    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.clean_save:
                // Clears first, then measures again so the label shows the size left after
                // clearing.
                DataCleanManager.clearAllCache(this);
                try {
                    size = DataCleanManager.getTotalCacheSize(this);
                    textview_size.setText(size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.guanyuwomen:
                Intent intent1 = new Intent(this,AboutUseActivity.class);
                startActivity(intent1);
                break;
            case R.id.banbenxinxi:
                // Starts the download only when the stored flag says this version is not the
                // newest; otherwise the tap does nothing.
                if (isNewer == false){//版本更新

                    Intent intent =new Intent(this,UpdateService.class);
                    intent.putExtra("apkUrl",downloadurl);
                    // The service receives the download address saved in preferences under the
                    // extra "apkUrl".
                    startService(intent);
                }
                break;
            case  R.id.button:
                Utility. getIMEI(MyAppLication.applicationContext);
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }
}
