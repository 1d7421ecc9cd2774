/*
 * Runs a four-tab bottom bar whose TabHost only draws the indicators, while the real screens are
 * fragments swapped inside R.id.realtabcontent. findTabView inflates one indicator per tab,
 * initTab registers them with dummy content, and every tab change goes through selectTab, which
 * detaches all tab fragments and adds or re-attaches the chosen one in a single transaction.
 * CURRENT_TAB holds the 1-based tab now shown and ODLCURRENT_TAB the one before, so myHandler can
 * step back with setCurrentTab(ODLCURRENT_TAB - 1) when the fourth tab needs a login the user has
 * not done. Login results reach myHandler through onActivityResult and
 * defaultMainTabHandler.setType. getDeviceInfo builds a JSON string from the phone device id, a
 * network MAC file or ANDROID_ID.
 */
package com.seltetra.newgeneration.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.JSONObjectInstrumentation;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.UI.LoginActivity;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.MyAppLication;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.handler.DefaultMainTabHandler;
import com.seltetra.newgeneration.superfragment.MyBaseFragmentActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends MyBaseFragmentActivity  {
    @Override
    public void finish() {
        // The trace call runs first so it is recorded even if tearing down the window throws; the
        // decor views are removed before super.finish().
        ActivityInfo.finishActivity(this.getClass().getName());
        try {
            ((ViewGroup) this.getWindow().getDecorView()).removeAllViews();
            super.finish();
        } finally {
        }
    }

    /**
     * Reassigned by every selectTab call; isTabONE to isTabFOUR only queue operations on it, so
     * they rely on selectTab having begun it and committing it afterwards.
     */
    FragmentTransaction ft;
    public TabHost tabHost;
    TabWidget tabWidget;
    LinearLayout bottom_layout;
    RelativeLayout tabIndicator;
    /**
     * Starts at 1 so ODLCURRENT_TAB - 1 points at tab index 0 if a return is requested before any
     * tab change has been recorded.
     */
    int ODLCURRENT_TAB = 1;
    /**
     * 1-based tab number set by selectTab (1 to 4); 0 means no known tab has been selected yet.
     */
    int CURRENT_TAB = 0;
    Fragment mContent = null;
    private String lastItem = "";
    private int position;
    Fragment_Tab_1 Fragment1;
    Fragment_Tab_2 Fragment_Tab_2;
    Fragment_Tab_3 Fragment3;
    Fragment_Tab_4 Fragment4;
    private Activity context;
    /**
     * Indicator views in tab order; initTab reads entry i for tab i, so this list must be filled
     * by findTabView before initTab runs.
     */
    public List<RelativeLayout> relativeLayoutList = null;
    public DefaultMainTabHandler defaultMainTabHandler = null;
    /**
     * Message 1 jumps to the fourth tab, 2 returns to the previous tab, and 3 checks login and, if
     * logged out, returns to the previous tab and opens LoginActivity with request code 1008.
     * Example: on tab 1 the user taps tab 4, onTabChanged sets ODLCURRENT_TAB to 1, message 3
     * finds isLogin 0 and calls setCurrentTab(0), which itself re-runs onTabChanged.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    tabHost.setCurrentTab(3);
                    break;
                case 3:
                    int isLogin = Utility.isUserLogin(context);
                    if (isLogin == 0) {
                        tabHost.setCurrentTab(ODLCURRENT_TAB - 1);
                        Intent intent = new Intent(context,
                                LoginActivity.class);
                        intent.putExtra("dataStr", "");
                        startActivityForResult(intent, 1008);
                        context.overridePendingTransition(R.anim.slide_left_in,
                                R.anim.slide_left_out);
                    }
                    break;
                case 2:
                    tabHost.setCurrentTab(ODLCURRENT_TAB - 1);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyAppLication.getInstance().addActivity(MainActivity.this, "MainActivity");
        // Must be set before any handler message arrives, since case 3 builds the Intent and the
        // transition from it.
        context = this;
        getDeviceInfo(this);

        // isFirstLoad is stored as the string "false", while isPushed is stored as a boolean.
        Utility.addSharedPreferences(context, "isFirstLoad", "false");
        Utility.addSharedPreferences(context, "isPushed", false);


        // The list has to exist before findTabView adds to it, and tabHost.setup() must run before
        // initTab adds tabs.
        relativeLayoutList = new ArrayList<RelativeLayout>();
        relativeLayoutList.clear();
        findTabView();
        tabHost.setup();
        initTabFour();
        TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Saved before selectTab overwrites CURRENT_TAB, so the handler can restore the
                // tab the user came from.
                ODLCURRENT_TAB = CURRENT_TAB;
                selectTab(tabId);
                // Only the fourth tab triggers the login check; the other tags just switch
                // fragments.
                if (!tabId
                        .equals(Constants.tabTag[3])) {
                } else {
                    myHandler.sendEmptyMessage(3);
                }
            }
        };
        // Installed before initTab so the selection TabHost makes when the first tab is added also
        // goes through selectTab.
        tabHost.setOnTabChangedListener(listener);
        initTab();
        mContent = Fragment1;
        tabHost.setCurrentTab(0);
        defaultMainTabHandler = new DefaultMainTabHandler() {
            @Override
            public void setType(int type) {
                // Type 0 maps to message 2 (back to the previous tab); any other type maps to
                // message 1 (show the fourth tab).
                Message message = new Message();
                if (type == 0) {
                    message.what = 2;
                } else {
                    message.what = 1;
                }
                myHandler.sendMessage(message);
                super.setType(type);
            }
        };
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void initTabFour() {
        if (Fragment4 == null) {
            new Fragment_Tab_4();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the newest one.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        // 如果是，回到首页
        if (Constants.POP_TO_HOME == 1) {
            selectTab(Constants.tabTag[0]);
            tabHost.setCurrentTab(0);
            Constants.POP_TO_HOME = 0;
        } else if (Constants.LOGINBACK.equals("1")) {
            selectTab(Constants.tabTag[0]);
            tabHost.setCurrentTab(0);
            Constants.LOGINBACK = "0";
        } else if (Constants.LOGINBACK.equals("2")) {
            // Only the fragment changes here; tabHost is not moved, so its highlighted indicator
            // stays as it was.
            selectTab(Constants.LOGINBACK_TAB);
            Constants.LOGINBACK = "0";
        }
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    /**
     * If no fragment with the first tag exists yet, a new one is added under that tag so the next
     * selectTab finds it by tag; otherwise the one selectTab just detached is attached again. The
     * other three isTab methods follow the same rule with their own tags.
     */
    public void isTabONE() {
        if (Fragment1 == null) {
            ft.add(R.id.realtabcontent, new Fragment_Tab_1(), Constants.tabTag[0]);
        } else {
            ft.attach(Fragment1);
        }
    }

    public void isTabTWO() {
        if (Fragment_Tab_2 == null) {
            ft.add(R.id.realtabcontent, new Fragment_Tab_2(), Constants.tabTag[1]);
        } else {
            ft.attach(Fragment_Tab_2);
        }
    }

    public void isTabTHREE() {
        if (Fragment3 == null) {
            ft.add(R.id.realtabcontent, new Fragment_Tab_3(), Constants.tabTag[2]);
        } else {
            ft.attach(Fragment3);
        }
    }

    public void isTabFOUR() {
        if (Fragment4 == null) {
            ft.add(R.id.realtabcontent, new Fragment_Tab_4(), Constants.tabTag[3]);
        } else {
            ft.attach(Fragment4);
        }
    }

    /**
     * Hides mContent and either adds the target under Constants.tabTag[index] or shows it,
     * committing at once; passing the current fragment changes nothing.
     */
    public void switchContent(Fragment to, int index) {

        if (mContent != to) {
            if (!to.isAdded()) { // 先判断是否被add过
                ft.hide(mContent).add(R.id.realtabcontent, to,
                        Constants.tabTag[index]).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                ft.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
        mContent = to;
    }

    /**
     * Same as the index version, but the caller supplies the tag used when the fragment is first
     * added.
     */
    public void switchContent(Fragment to, String tag) {

        if (mContent != to) {
            if (!to.isAdded()) { // 先判断是否被add过
                ft.hide(mContent).add(R.id.realtabcontent, to,
                        tag).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                ft.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
        mContent = to;
    }

    public void findTabView() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        // The widget is reached as the second child of the host's first LinearLayout, so this
        // depends on that layout structure.
        TabWidget tabWg = (TabWidget) ((LinearLayout) tabHost.getChildAt(0))
                .getChildAt(1);
        // Index i ties together Constants.tabBack, tabText and, later, tabTag, so those arrays
        // must share the same order and hold at least four entries.
        for (int i = 0; i < 4; i++) {
            // Inflated with tabWg as parent only for layout params (attach is false); child 0 must
            // be the icon and child 1 the title.
            tabIndicator = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.tab_indicator, tabWg, false);
            TextView title = (TextView) tabIndicator.getChildAt(1);
            ImageView icon = (ImageView) tabIndicator.getChildAt(0);
            icon.setImageResource(Constants.tabBack[i]);
            title.setText(Constants.tabText[i]);
            relativeLayoutList.add(tabIndicator);
        }
    }

    public void initTab() {
        for (int i = 0; i < 4; i++) {
            TabHost.TabSpec spec = tabHost.newTabSpec(Constants.tabTag[i]);
            spec.setIndicator(relativeLayoutList.get(i));
            // The TabHost content is a placeholder; the visible screen is the fragment that
            // selectTab places in R.id.realtabcontent.
            spec.setContent(new DummyTabContent(getBaseContext()));
            tabHost.addTab(spec);
        }
    }

    private void selectTab(String tab) {
        // Fragments are looked up by tag on each call instead of trusting the fields, so the
        // fields always hold what the fragment manager currently has.
        FragmentManager fm = getSupportFragmentManager();
        Fragment1 = (Fragment_Tab_1) fm.findFragmentByTag(Constants.tabTag[0]);
        Fragment_Tab_2 = (Fragment_Tab_2) fm
                .findFragmentByTag(Constants.tabTag[1]);
        Fragment3 = (Fragment_Tab_3) fm.findFragmentByTag(Constants.tabTag[2]);
        Fragment4 = (Fragment_Tab_4) fm.findFragmentByTag(Constants.tabTag[3]);

        // All four are detached first and then one is added or attached, so after commit at most
        // one tab fragment is attached.
        ft = fm.beginTransaction();
        if (Fragment1 != null) {
            ft.detach(Fragment1);
        }
        if (Fragment_Tab_2 != null) {
            ft.detach(Fragment_Tab_2);
        }
        if (Fragment3 != null) {
            ft.detach(Fragment3);
        }
        if (Fragment4 != null) {
            ft.detach(Fragment4);
        }
        if (tab.equalsIgnoreCase(Constants.tabTag[0])) {
            isTabONE();
            CURRENT_TAB = 1;
        } else if (tab.equalsIgnoreCase(Constants.tabTag[1])) {
            isTabTWO();
            CURRENT_TAB = 2;
        } else if (tab.equalsIgnoreCase(Constants.tabTag[2])) {
            isTabTHREE();
            CURRENT_TAB = 3;
        } else if (tab.equalsIgnoreCase(Constants.tabTag[3])) {
            isTabFOUR();
            CURRENT_TAB = 4;
        } else {
            // An unrecognised tag re-shows the tab in CURRENT_TAB; if CURRENT_TAB is still 0 no
            // case matches and the commit only detaches.
            switch (CURRENT_TAB) {
                case 1:
                    isTabONE();
                    break;

                case 2:
                    isTabTWO();
                    break;
                case 3:
                    isTabTHREE();
                    break;
                case 4:
                    isTabFOUR();
                    break;
            }
        }
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code, not the request code, marks a return from the login screen; loginType
        // "1" sends message 1 (fourth tab), anything else message 2 (previous tab).
        if (resultCode == 1008) {
            Message message = new Message();
            String login_return = data.getStringExtra("loginType");
            if (login_return.equals("1")) {
                message.what = 1;
            } else
                message.what = 2;
            myHandler.sendMessage(message);
        } else {
            if (Constants.jumpToMain) {
                // Setting 3 makes message 2 call setCurrentTab(2), the third tab, and the flag is
                // cleared so this happens once.
                ODLCURRENT_TAB = 3;
                Message message = new Message();
                message.what = 2;
                myHandler.sendMessage(message);
                Constants.jumpToMain = false;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is consumed and passed to the application's
        // exit; repeats of a held key fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            MyAppLication.getInstance().exit(context);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            // The telephony id is read only when READ_PHONE_STATE is granted; otherwise device_id
            // stays null and the fallbacks below decide it.
            if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
                device_id = tm.getDeviceId();
            }
            String mac = null;
            FileReader fstream = null;
            try {
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                // If eth0 is missing too, there is no MAC and ANDROID_ID stands in.
                try {
                    fstream = new FileReader("/sys/class/net/eth0/address");
                } catch (FileNotFoundException e2) {
                }
            }
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line of the address file is read.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A null mac makes JSONObject.put drop the "mac" key rather than store a null.
            json.put("mac", mac);

            // Fallback order is telephony id, then MAC, then ANDROID_ID. Example: with no
            // permission and neither address file present, mac stays null and device_id becomes
            // the ANDROID_ID value.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context
                        .getContentResolver(), "android_id");
            }

            json.put("device_id", device_id);

            return JSONObjectInstrumentation.toString(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        // On Android M and later, Context.checkSelfPermission is called through reflection, and
        // any reflection failure counts as not granted; older releases ask PackageManager about
        // this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    private void sendBC() {
        // Sends a "change_color" broadcast carrying a single string extra under the key "yaner".
        Intent intent = new Intent("change_color");
        intent.putExtra("yaner", "发送广播，相当于在这里传送数据");
        context.sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
