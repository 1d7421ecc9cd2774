/*
 * Checks the third and fourth tabs of the main screen, reusing MainScreenHost's activity,
 * controller and application. Each test selects a tab, takes its bridge page, and drives it
 * through page calls, header button clicks, links, lifecycle steps or replayed activity results.
 * The header tests feed pushViewController JSON built by a helper that describes one button with
 * fixed share info. They then check which of the four header buttons show and what a click on each
 * does: a toast, a page message, a share, a confirmation dialog, a new screen or finishing. The
 * other tests cover the answers to LoginAction, reload triggers, QR scanning, settings, logout and
 * the web file chooser.
 */
package com.seltetra.newgeneration.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.seltetra.newgeneration.PagePlayer;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.UI.LoginActivity;
import com.seltetra.newgeneration.UI.NewPageActivity;
import com.seltetra.newgeneration.UI.ScalCodeActivity;
import com.seltetra.newgeneration.UI.SetingActivity;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.Utility;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Tabs34Test extends MainScreenHost {
    /**
     * Selects the tab, then idles the main looper so the switch commits. The fragment is then
     * looked up by its tag without checking whether it is attached.
     */
    private Fragment tab(int index) {
        main.tabHost.setCurrentTab(index);
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag(Constants.tabTag[index]);
    }

    /**
     * Marks the page's load as finished so its bridge answers calls straight away.
     */
    private static BridgeWebView page(Fragment tab) {
        BridgeWebView page = PagePlayer.find(tab.getView());
        PagePlayer.loaded(page);
        return page;
    }

    /**
     * Inserts the values into the JSON text as they are, so the test values contain no quotes. The
     * info object is the fixed share content that a "share" button uses.
     */
    private static String button(String name, String image, String url, String prompt) {
        return "{\"buttonName\":\"" + name + "\",\"imageName\":\"" + image + "\",\"url\":\"" + url
                + "\",\"prompt\":\"" + prompt + "\",\"info\":{\"title\":\"ST\",\"content\":\"SC\",\"shareUrl\":\"http://127.0.0.1:1/s\",\"imageUrl\":\"\"}}";
    }

    @Test
    public void thirdTabAnswersLoginActionAndAgentInfo() throws Exception {
        // LoginAction answers with systemType "1" and the app version, and stores the action text,
        // which agentInfor then returns.
        BridgeWebView page = page(tab(2));
        assertEquals("http://127.0.0.1:1" + Constants.URL_TABTHREE + "?agentInfo=A1", PagePlayer.lastUrl(page));
        String action = "{\"userAccount\":{\"empno\":\"E3\"}}";
        JSONObject answer = new JSONObject(PagePlayer.call(page, "LoginAction", action));
        assertEquals("1", answer.getString("systemType"));
        assertEquals("1.0.0", answer.getString("appVersion"));
        assertEquals(action, PagePlayer.call(page, "agentInfor", "{}"));
        // Invalid JSON answers null, yet agentInfor already returns "[bad", so the text is stored
        // before it is parsed.
        assertNull(PagePlayer.call(page, "LoginAction", "[bad"));
        assertEquals("stored before it is parsed", "[bad", PagePlayer.call(page, "agentInfor", "{}"));
    }

    @Test
    public void pushViewControllerSetsTheHeaderButtonsAndWhatEachDoes() throws Exception {
        Fragment third = tab(2);
        BridgeWebView page = page(third);
        View root = third.getView();
        Button leftOne = root.findViewById(R.id.head_left_btnOne);
        Button leftTwo = root.findViewById(R.id.head_left_btnTow);
        Button rightOne = root.findViewById(R.id.head_right_btnOne);
        Button rightTwo = root.findViewById(R.id.head_right_btnTow);

        // One item on the left shows only the first left button, labelled with its name. Two items
        // on the right fill both right buttons in reverse order: the first item (share) goes to
        // head_right_btnTow and the second (add) goes to head_right_btnOne.
        PagePlayer.call(page, "pushViewController", "{\"left\":[" + button("筛选", "", "TOAST//", "已筛选") + "],\"right\":["
                + button("", "Common_Image_Share", "share", "") + "," + button("", "Common_Image_Add", "jsName_addItem", "") + "]}");
        assertEquals(View.VISIBLE, leftOne.getVisibility());
        assertEquals(View.GONE, leftTwo.getVisibility());
        assertEquals(View.VISIBLE, rightOne.getVisibility());
        assertEquals(View.VISIBLE, rightTwo.getVisibility());
        assertEquals("筛选", leftOne.getText().toString());
        assertEquals(R.drawable.share, shadowOf(rightTwo.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.common_add, shadowOf(rightOne.getBackground()).getCreatedFromResId());

        // The url decides the click. TOAST// toasts the prompt, a jsName_ prefix sends the rest as
        // a handler name (addItem), and "share" builds a ShareAction from info.
        leftOne.performClick();
        assertEquals("已筛选", ShadowToast.getTextOfLatestToast());
        rightOne.performClick();
        assertEquals("addItem", PagePlayer.lastMessage(page).getString("handlerName"));
        rightTwo.performClick();
        ShareAction share = ShareAction.requests.remove(0);
        assertEquals("ST", share.web.title);
        assertEquals("http://127.0.0.1:1/s", share.web.url);

        // An empty left list hides the left buttons, and a single right item takes
        // head_right_btnTow.
        PagePlayer.call(page, "pushViewController", "{\"left\":[],\"right\":["
                + button("", "Common_Image_Map", "DIALOG//不了&好的#jsName//x", "确定吗") + "]}");
        assertEquals(View.GONE, leftOne.getVisibility());
        assertEquals(View.VISIBLE, rightTwo.getVisibility());
        // DIALOG//a&b#jsName//x opens a dialog with a fixed title, the prompt as content, and a
        // and b as its two buttons. The first button only dismisses, and the second sends handler
        // x to the page.
        rightTwo.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("确定吗", ((TextView) d.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertEquals("不了", ((TextView) d.findViewById(R.id.tv_dialog_click1)).getText().toString());
        assertEquals("好的", ((TextView) d.findViewById(R.id.tv_dialog_click2)).getText().toString());
        d.findViewById(R.id.tv_dialog_click1).performClick();
        assertFalse(d.isShowing());
        rightTwo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_click2).performClick();
        assertEquals("x", PagePlayer.lastMessage(page).getString("handlerName"));

        // Three items on one side leave the header buttons as they were before the call.
        PagePlayer.call(page, "pushViewController", "{\"left\":[" + button("返回", "To_Back", "toback_1", "") + "," + button("", "", "", "") + ","
                + button("", "", "", "") + "],\"right\":[" + button("A", "", "", "") + "," + button("B", "", "", "") + "," + button("C", "", "", "") + "]}");
        assertEquals("three a side: the header stays", View.GONE, leftOne.getVisibility());
        assertEquals(View.VISIBLE, rightTwo.getVisibility());
        assertEquals(View.GONE, rightOne.getVisibility());

        // A To_Back button whose url is an http link opens NewPageActivity for result with the
        // link in dataStr. A button whose url is toback_1 finishes the activity.
        PagePlayer.call(page, "pushViewController", "{\"left\":[" + button("", "To_Back", "http://127.0.0.1:1/more.html", "") + "],\"right\":["
                + button("", "search", "toback_1", "") + "]}");
        leftOne.performClick();
        ShadowActivity.IntentForResult more = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewPageActivity.class.getName(), more.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/more.html", more.intent.getStringExtra("dataStr"));
        rightTwo.performClick();
        assertTrue("toback_1 closes the page", main.isFinishing());
    }

    @Test
    public void thirdTabReloadsOnceOnResumeFlagsFlushMessageAndAPull() throws Exception {
        // The pull adds its own reload before the count is taken.
        pullReloadsOnce(tab(2));
        WebView inner = PagePlayer.inner(page(tab(2)));
        int reloads = shadowOf(inner).getReloadInvocations();
        // isBackRefresh is cleared on resume. Choosing tab 2 with LOGINBACK "2" resets it to "0".
        controller.pause();
        Constants.isBackRefresh = true;
        controller.resume();
        assertFalse(Constants.isBackRefresh);
        tab(0);
        Constants.LOGINBACK = "2";
        tab(2);
        assertEquals("0", Constants.LOGINBACK);
        // By the following resume, those two flags have added two reloads, and FLUSH_MESSAGE then
        // adds a third.
        controller.pause().resume();
        assertEquals(reloads + 2, shadowOf(inner).getReloadInvocations());
        app.sendBroadcast(new Intent("FLUSH_MESSAGE"));
        ShadowLooper.idleMainLooper();
        assertEquals(reloads + 3, shadowOf(inner).getReloadInvocations());
    }

    @Test
    public void mineTabLogsOutScansAndOpensSettings() throws Exception {
        Fragment mine = tab(3);
        BridgeWebView page = page(mine);
        // Only the prefix is compared, since the fourth tab's first URL may carry a query after
        // URL_TABFOUR.
        assertEquals("http://127.0.0.1:1" + Constants.URL_TABFOUR, PagePlayer.lastUrl(page).substring(0, ("http://127.0.0.1:1" + Constants.URL_TABFOUR).length()));
        ShadowActivity shadow = shadowOf(main);

        // scanQRCode starts ScalCodeActivity for result. The replayed result with result code 131
        // sends the scalCode extra to the page as responseData once the looper runs.
        PagePlayer.call(page, "scanQRCode", "{}");
        Intent scan = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(ScalCodeActivity.class.getName(), scan.getComponent().getClassName());
        shadow.receiveResult(scan, 131, new Intent().putExtra("scalCode", "QR-TEXT"));
        ShadowLooper.idleMainLooper();
        JSONObject answer = PagePlayer.lastMessage(page);
        assertEquals("QR-TEXT", answer.getString("responseData"));

        // The settings link and the fourth tab's right header button both open SetingActivity. A
        // link to the tab's own URL reloads the page instead of opening a new screen.
        PagePlayer.open(page, "http://127.0.0.1:1/icbcAxaLife_wap/icbc/setting.htm");
        assertEquals(SetingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        mine.getView().findViewById(R.id.head_right_btnTow).performClick();
        assertEquals(SetingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        int reloads = shadowOf(PagePlayer.inner(page)).getReloadInvocations();
        PagePlayer.open(page, "http://127.0.0.1:1" + Constants.URL_TABFOUR);
        assertEquals(reloads + 1, shadowOf(PagePlayer.inner(page)).getReloadInvocations());

        // needRefresh "1" turns the next finished load into one reload and clears the stored
        // value. The second load therefore adds nothing, and the count is reloads + 2.
        Utility.addSharedPreferences(app, "needRefresh", "1");
        PagePlayer.loaded(page);
        PagePlayer.loaded(page);
        assertEquals("the flag reloads once", reloads + 2, shadowOf(PagePlayer.inner(page)).getReloadInvocations());
        assertEquals("", Utility.getSharedPreferences(app, "needRefresh"));
        pullReloadsOnce(mine);

        // loginOut empties the stored LoginData and starts LoginActivity.
        PagePlayer.call(page, "loginOut", "{}");
        assertEquals("", Utility.getSharedPreferences(app, "LoginData"));
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineTabFileChooserIsAnsweredExactlyOnce() {
        BridgeWebView page = page(tab(3));
        WebView inner = PagePlayer.inner(page);
        final List<Uri[]> answers = new ArrayList<>();
        // The chooser first asks for permissions. Granting them and replaying the answer with
        // three zeros (PERMISSION_GRANTED) is what lets it start an ACTION_CHOOSER intent that
        // wraps ACTION_GET_CONTENT.
        shadowOf(inner).getWebChromeClient().onShowFileChooser(inner, answers::add, null);
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        Intent chooser = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The picked URI reaches the callback exactly once, and Constants.mFilePathCallback is
        // cleared afterwards so no later result can answer it again.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        assertEquals(Uri.parse("content://media/1"), answers.get(0)[0]);
        assertNull(Constants.mFilePathCallback);

        // When a camera activity resolves ACTION_IMAGE_CAPTURE, the chooser adds a capture intent
        // as its first initial intent, with an EXTRA_OUTPUT file. Here permissions were already
        // granted, so no request step comes first.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Shoot";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(inner).getWebChromeClient().onShowFileChooser(inner, answers::add, null);
        chooser = shadow.getNextStartedActivityForResult().intent;
        Intent shoot = ((Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        // An OK result with an empty intent answers with the capture's output file, which is
        // compared by path.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals("the camera's empty answer: the photo", ((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), answers.get(1)[0].getPath());
    }
}
