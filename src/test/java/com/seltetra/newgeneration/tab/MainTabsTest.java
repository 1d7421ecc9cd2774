/*
 * Checks the main screen's four-tab strip and the web pages its first two tabs host, driving the
 * activity, lifecycle controller and application inherited from MainScreenHost under Robolectric.
 * The helpers find which tab fragment is attached, replay an activity result through
 * MainActivity's non-public onActivityResult, and fetch a tab's bridge page after marking it
 * loaded. Each test sets static fields in Constants or stored preferences, then acts through a tab
 * switch, a lifecycle step, a link, a broadcast or a page call. It then checks which tab is shown,
 * which intent was started, or how many reloads the inner WebView saw. The static flags are read
 * when the screen acts, so each test sets them before the resume or call that consumes them.
 */
package com.seltetra.newgeneration.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.seltetra.newgeneration.PagePlayer;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.UI.LoginActivity;
import com.seltetra.newgeneration.UI.NewPageActivity;
import com.seltetra.newgeneration.UI.UpdateDialog;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.service.UpdateService;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends MainScreenHost {
    /**
     * Looks the fragment up by its tag in Constants.tabTag and keeps it only while it is added and
     * not detached. A tab page the tab host has detached on a switch therefore counts as not
     * shown, and the result is null.
     */
    private Fragment attached(int tab) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(Constants.tabTag[tab]);
        return f != null && f.isAdded() && !f.isDetached() ? f : null;
    }

    /**
     * Idling the main looper first commits any fragment transaction a tab switch left pending;
     * without it the previous tab could still look attached.
     */
    private int shownTab() {
        ShadowLooper.idleMainLooper();
        int shown = -1;
        // Scans tabs 0 to 3 and returns the one attached tab, or -1 when none is.
        for (int i = 0; i < 4; i++) {
            if (attached(i) != null) {
                // A second attached tab finds shown already set and fails here, so the result is
                // always a single tab.
                assertEquals("only one tab page is attached", -1, shown);
                shown = i;
            }
        }
        return shown;
    }

    /**
     * Replays a finished activity through reflection, because onActivityResult can't be called
     * from here directly. The request code is always 1 and the argument is the result code, so
     * result(1008, data) invokes onActivityResult(1, 1008, data).
     */
    private void result(int resultCode, Intent data) throws Exception {
        Method m = MainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(main, 1, resultCode, data);
    }

    /**
     * Marks the page's load as finished before returning it, so page calls and load-driven
     * behaviour can follow at once. A tab that isn't attached gives null from attached(), so
     * getView() throws here.
     */
    private BridgeWebView page(int tab) {
        BridgeWebView page = PagePlayer.find(attached(tab).getView());
        PagePlayer.loaded(page);
        return page;
    }

    @Test
    public void fourIndicatorsFirstTabShownAndSwitching() {
        // Child 0 of each indicator is its icon and child 1 its label, matched by position to
        // Constants.tabText.
        for (int i = 0; i < 4; i++) {
            RelativeLayout indicator = main.relativeLayoutList.get(i);
            assertEquals(Constants.tabText[i], ((TextView) indicator.getChildAt(1)).getText().toString());
            assertNotNull(((ImageView) indicator.getChildAt(0)).getDrawable());
        }
        assertEquals(0, shownTab());
        main.tabHost.setCurrentTab(2);
        assertEquals(2, shownTab());
        // setType(0) brings back the first tab, and setType(7) leads to the fourth, with the tab
        // host's own current tab following it.
        main.defaultMainTabHandler.setType(0);
        assertEquals(0, shownTab());
        main.defaultMainTabHandler.setType(7);
        assertEquals(3, shownTab());
        assertEquals(3, main.tabHost.getCurrentTab());
    }

    @Test
    public void loginGateResultsAndTheOneJumpToTheThirdTab() throws Exception {
        // With the stored login data blanked, choosing tab 3 is refused. The strip goes back to
        // tab 1, the tab chosen just before, and LoginActivity is started for result with request
        // code 1008.
        Utility.addSharedPreferences(app, "LoginData", "");
        main.tabHost.setCurrentTab(1);
        main.tabHost.setCurrentTab(3);
        assertEquals("logged out: the strip goes back", 1, shownTab());
        assertEquals(1, main.tabHost.getCurrentTab());
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1008, login.requestCode);

        // Once login data is stored, a result carrying loginType "1" completes the jump to tab 3.
        // loginType "0" returns to tab 1, the tab shown before the refused jump.
        Utility.addSharedPreferences(app, "LoginData", "A1");
        result(1008, new Intent().putExtra("loginType", "1"));
        assertEquals(3, shownTab());
        result(1008, new Intent().putExtra("loginType", "0"));
        assertEquals("back to the tab before the jump", 1, shownTab());

        // With jumpToMain set, a plain result of 0 with no data shows tab 2 and clears the flag.
        // Without the flag, the same result leaves tab 0 shown.
        Constants.jumpToMain = true;
        result(0, null);
        assertEquals(2, shownTab());
        assertFalse(Constants.jumpToMain);
        main.tabHost.setCurrentTab(0);
        result(0, null);
        assertEquals(0, shownTab());
    }

    @Test
    public void resumeHonoursPopToHomeAndLoginBack() {
        // Each flag is set between pause and resume because resume is where the screen reads it.
        // POP_TO_HOME 1 returns to tab 0 and resets to 0, and LOGINBACK "1" returns home and
        // resets to "0".
        main.tabHost.setCurrentTab(2);
        controller.pause();
        Constants.POP_TO_HOME = 1;
        controller.resume();
        assertEquals(0, shownTab());
        assertEquals(0, Constants.POP_TO_HOME);

        main.tabHost.setCurrentTab(3);
        controller.pause();
        Constants.LOGINBACK = "1";
        controller.resume();
        assertEquals(0, shownTab());
        assertEquals("0", Constants.LOGINBACK);

        // LOGINBACK "2" attaches the fragment named by LOGINBACK_TAB, here tab 1.
        // tabHost.getCurrentTab() stays 0, so the shown page and the strip's selection can differ.
        controller.pause();
        Constants.LOGINBACK = "2";
        Constants.LOGINBACK_TAB = Constants.tabTag[1];
        controller.resume();
        assertEquals(1, shownTab());
        assertEquals(0, main.tabHost.getCurrentTab());
    }

    @Test
    public void backExitsTheApp() {
        // A single back key press finishes the activity, with no confirmation step.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeTabLoadsItsPageAndAnswersThePage() throws Exception {
        // The home page loads the local base URL plus URL_TABONE, with agentInfo=A1 added as the
        // query.
        BridgeWebView page = page(0);
        assertEquals("http://127.0.0.1:1" + Constants.URL_TABONE + "?agentInfo=A1", PagePlayer.lastUrl(page));
        // agentInfor answers with the stored LoginAction string unchanged.
        Utility.addSharedPreferences(app, "LoginAction", "{\"userAccount\":{\"empno\":\"E2\"}}");
        assertEquals("{\"userAccount\":{\"empno\":\"E2\"}}", PagePlayer.call(page, "agentInfor", "{}"));

        // returnAppVerion builds its answer from fixed and stored values: appType "android", the
        // app version, the stored permission flag and the device model.
        Utility.addSharedPreferences(app, "permission", true);
        JSONObject version = new JSONObject(PagePlayer.call(page, "returnAppVerion", "{}"));
        assertEquals("android", version.getString("appType"));
        assertEquals("1.0.0", version.getString("appVersion"));
        assertTrue(version.getBoolean("permission"));
        assertEquals(android.os.Build.MODEL, version.getString("deviceModelNumber"));
        assertEquals("", version.getString("channel"));

        // downloadData starts UpdateService, passing fileUrl as the apkUrl extra and fileName as
        // it came.
        PagePlayer.call(page, "downloadData", "{\"fileName\":\"a.pdf\",\"fileUrl\":\"http://127.0.0.1:1/a.pdf\"}");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/a.pdf", service.getStringExtra("apkUrl"));
        assertEquals("a.pdf", service.getStringExtra("fileName"));

        // openBrowser starts an ACTION_VIEW intent on the url it was given.
        PagePlayer.call(page, "openBrowser", "{\"url\":\"http://127.0.0.1:1/b\"}");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:1/b", view.getDataString());

        // backPage reloads only when needRefresh is "1". Of the two calls below, only the second
        // adds a reload.
        int reloads = shadowOf(PagePlayer.inner(page)).getReloadInvocations();
        PagePlayer.call(page, "backPage", "{\"needRefresh\":\"0\"}");
        PagePlayer.call(page, "backPage", "{\"needRefresh\":\"1\"}");
        assertEquals(reloads + 1, shadowOf(PagePlayer.inner(page)).getReloadInvocations());
    }

    @Test
    public void cleanWebCacheStoresOnlyANewerVersion() throws Exception {
        BridgeWebView page = page(0);
        // An installed package at version 2.0.0 gives the first comparison its base while nothing
        // is stored yet.
        PackageInfo known = new PackageInfo();
        known.packageName = "com.east.wxcustomer";
        known.versionName = "2.0.0";
        shadowOf(app.getPackageManager()).installPackage(known);
        // 1.9 is older than 2.0.0, so nothing is stored. 2.0.1 is newer, so the cache is cleared
        // and 2.0.1 is stored.
        PagePlayer.call(page, "cleanWebCache", "{\"webVersion\":\"1.9\"}");
        assertEquals("none stored: compared with the app's version", "", Utility.getSharedPreferences(app, "clearWebVersion"));
        PagePlayer.call(page, "cleanWebCache", "{\"webVersion\":\"2.0.1\"}");
        assertTrue(shadowOf(PagePlayer.inner(page)).wasClearCacheCalled());
        assertEquals("2.0.1", Utility.getSharedPreferences(app, "clearWebVersion"));
        // Later versions are compared with the stored 2.0.1. 2.0.0 leaves it unchanged, while
        // 2.0.10 replaces it.
        PagePlayer.call(page, "cleanWebCache", "{\"webVersion\":\"2.0.0\"}");
        assertEquals("2.0.1", Utility.getSharedPreferences(app, "clearWebVersion"));
        PagePlayer.call(page, "cleanWebCache", "{\"webVersion\":\"2.0.10\"}");
        assertEquals("2.0.10", Utility.getSharedPreferences(app, "clearWebVersion"));
    }

    @Test
    public void dialogsShareAndUpdateFromTheHomePage() throws Exception {
        BridgeWebView page = page(0);
        // showDialog shows nothing unless needClose is present. With needClose "no", the second
        // button dismisses the dialog and leaves the activity running.
        PagePlayer.call(page, "showDialog", "{\"requestObject\":{\"title\":\"T\",\"content\":\"C\",\"isCancel\":false}}");
        assertNull("no needClose: no dialog", ShadowDialog.getLatestDialog());
        PagePlayer.call(page, "showDialog", "{\"requestObject\":{\"title\":\"T\",\"content\":\"C\",\"needClose\":\"no\",\"isCancel\":false}}");
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_dialog_click2).performClick();
        assertFalse(d.isShowing());
        assertFalse(main.isFinishing());

        // With messageFlag "true", shareWX only toasts the message and queues no share. Otherwise
        // it builds a ShareAction from shareUrl, title and content, and a success result toasts a
        // confirmation.
        PagePlayer.call(page, "shareWX", "{\"messageFlag\":\"true\",\"message\":\"暂不能分享\"}");
        assertEquals("暂不能分享", ShadowToast.getTextOfLatestToast());
        assertTrue(ShareAction.requests.isEmpty());
        PagePlayer.call(page, "shareWX", "{\"title\":\"T\",\"content\":\"C\",\"shareUrl\":\"http://127.0.0.1:1/s\",\"imageUrl\":\"http://127.0.0.1:1/i.png\"}");
        ShareAction share = ShareAction.requests.get(0);
        assertEquals("http://127.0.0.1:1/s", share.web.url);
        assertEquals("T", share.web.title);
        assertEquals("C", share.web.description);
        share.listener.onResult(share.platforms.get(0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // ShareAction.requests is static, so it is emptied to keep this share out of later tests.
        ShareAction.requests.clear();

        // showUpdate opens an UpdateDialog whose title is prefixed to the version and whose body
        // is the content. Its second button starts the download service with downloadUrl as
        // apkUrl.
        PagePlayer.call(page, "showUpdate", "{\"responseObject\":{\"version\":\"2.1\",\"content\":\"修复\",\"downloadUrl\":\"http://127.0.0.1:1/app.apk\"}}");
        d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof UpdateDialog);
        assertEquals("发现新版本 2.1", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("修复", ((TextView) d.findViewById(R.id.tv_dialog_content)).getText().toString());
        d.findViewById(R.id.tv_dialog_click2).performClick();
        assertEquals("http://127.0.0.1:1/app.apk", shadowOf(app).getNextStartedService().getStringExtra("apkUrl"));

        // Malformed JSON makes the call answer null and leaves the page answering later calls.
        assertNull(PagePlayer.call(page, "showUpdate", "{oops"));
        assertNotNull("the page stays usable", PagePlayer.call(page, "agentInfor", "{}"));
    }

    @Test
    public void homeLinksButtonsRefreshAndBroadcasts() throws Exception {
        BridgeWebView page = page(0);
        WebView inner = PagePlayer.inner(page);
        ShadowActivity shadow = shadowOf(main);
        // Link routing: the login URL opens LoginActivity, a tel: link opens the dialer, and any
        // other http link opens NewPageActivity with the URL in dataStr.
        PagePlayer.open(page, "http://127.0.0.1:1" + Constants.URL_LOGIN + "?back=1");
        Intent login = shadow.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        PagePlayer.open(page, "tel:10086");
        assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());
        PagePlayer.open(page, "http://127.0.0.1:1/other.html");
        Intent other = shadow.getNextStartedActivity();
        assertEquals(NewPageActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/other.html", other.getStringExtra("dataStr"));

        attached(0).getView().findViewById(R.id.img_message).performClick();
        assertEquals("http://127.0.0.1:1" + Constants.URL_MESSAGE, shadow.getNextStartedActivity().getStringExtra("dataStr"));

        // The pull-to-refresh inherited from MainScreenHost adds one reload and FLUSH_MESSAGE adds
        // another, giving the count of +2.
        int reloads = shadowOf(inner).getReloadInvocations();
        pullReloadsOnce(attached(0));

        app.sendBroadcast(new Intent("FLUSH_MESSAGE"));
        ShadowLooper.idleMainLooper();
        assertEquals(reloads + 2, shadowOf(inner).getReloadInvocations());
        // While the screen is alive, an ISPUSH broadcast resets the stored Pushed value to "0".
        Utility.addSharedPreferences(app, "Pushed", "1");
        app.sendBroadcast(new Intent(Constants.ISPUSH));
        ShadowLooper.idleMainLooper();
        assertEquals("0", Utility.getSharedPreferences(app, "Pushed"));

        // After destroy the receivers no longer answer, so Pushed keeps the "1" written just
        // before.
        controller.pause().stop().destroy();
        Utility.addSharedPreferences(app, "Pushed", "1");
        app.sendBroadcast(new Intent(Constants.ISPUSH));
        ShadowLooper.idleMainLooper();
        assertEquals("a closed screen hears no push", "1", Utility.getSharedPreferences(app, "Pushed"));
    }

    @Test
    public void resumeSendsTheWaitingPageCallOnceOrReloadsOnce() throws Exception {
        BridgeWebView page = page(0);
        WebView inner = PagePlayer.inner(page);
        // On resume with flag_beforefun set, BEFOREFUN is read as [data, handlerName]. Exactly one
        // message goes to the page with handler "onBack" and data {"k":1}, and BEFOREFUN is then
        // cleared.
        controller.pause();
        Constants.BEFOREFUN = Arrays.asList("{\"k\":1}", "onBack");
        Constants.flag_beforefun = true;
        controller.resume();
        JSONObject sent = PagePlayer.lastMessage(page);
        assertEquals("onBack", sent.getString("handlerName"));
        assertEquals("{\"k\":1}", sent.getString("data"));
        assertNull(Constants.BEFOREFUN);

        // BENEFIT_FRESH causes a reload on the first resume only. The second pause and resume add
        // none, so the total is reloads + 1.
        int reloads = shadowOf(inner).getReloadInvocations();
        controller.pause();
        Constants.BENEFIT_FRESH = true;
        controller.resume();
        controller.pause().resume();
        assertEquals(reloads + 1, shadowOf(inner).getReloadInvocations());
    }

    @Test
    public void mallTabSwitchesItsPageOnEachPressAndReloadsOnAPull() throws Exception {
        // The mall tab's first load carries the agentInfo query. Each press of the right header
        // button then alternates between URL_TABFIVE and URL_TABTWO with no query, starting with
        // URL_TABFIVE.
        main.tabHost.setCurrentTab(1);
        ShadowLooper.idleMainLooper();
        Fragment mall = attached(1);
        BridgeWebView page = PagePlayer.find(mall.getView());
        assertEquals("http://127.0.0.1:1" + Constants.URL_TABTWO + "?agentInfo=A1", PagePlayer.lastUrl(page));
        android.view.View switchButton = mall.getView().findViewById(R.id.head_right_btnTow);
        switchButton.performClick();
        assertEquals("http://127.0.0.1:1" + Constants.URL_TABFIVE, PagePlayer.lastUrl(page));
        switchButton.performClick();
        assertEquals("http://127.0.0.1:1" + Constants.URL_TABTWO, PagePlayer.lastUrl(page));
        switchButton.performClick();
        assertEquals("http://127.0.0.1:1" + Constants.URL_TABFIVE, PagePlayer.lastUrl(page));
        pullReloadsOnce(mall);
    }
}
