/*
 * Plays the login screen's bridge page with PagePlayer: each handler call sends one page message
 * and reads native's answer, preference writes, broadcasts, dialogs and the next started activity.
 * Constants.URL and Constants.LOGINBACK are static fields that the code reads and writes, so a
 * test sets URL before it builds the activity. Pages must be marked loaded before calls are made.
 * The callback ids keep counting across calls and tests, so an unanswered call never lends its
 * reply to the next one.
 */
package com.seltetra.newgeneration.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.seltetra.newgeneration.PagePlayer;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.PasswordHelp;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.tab.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginAndPageTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /**
     * When dataStr is given it is passed as the intent extra; setup runs the lifecycle, so the
     * page has already started loading.
     */
    private LoginActivity login(String dataStr) {
        Intent intent = new Intent(app, LoginActivity.class);
        if (dataStr != null) {
            intent.putExtra("dataStr", dataStr);
        }
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        return a;
    }

    /**
     * Plays the load to 100% before any call, so the page is ready to take bridge messages.
     */
    private static BridgeWebView page(LoginActivity a) {
        BridgeWebView page = a.findViewById(R.id.bridgeWebView);
        PagePlayer.loaded(page);
        return page;
    }

    @Test
    public void loginResultAnswersTheAppInfoStoresTheLoginAndOpensMain() throws Exception {
        // Set before the activity is built, because the page address is this base followed by
        // URL_LOGIN.
        Constants.URL = "http://127.0.0.1:1";
        // This stored token comes back in the answer as "deviceId".
        Utility.addSharedPreferences(app, "deviceidToken", "dev-7");
        LoginActivity a = login(null);
        BridgeWebView page = a.findViewById(R.id.bridgeWebView);
        assertEquals("http://127.0.0.1:1" + Constants.URL_LOGIN, PagePlayer.lastUrl(page));
        PagePlayer.loaded(page);

        // requestObject is itself a JSON string, escaped once for JSON and once for Java; decoded
        // it is {"userid":"u1"}, and that inner text is what becomes "LoginData".
        String data = "{\"requestObject\":\"{\\\"userid\\\":\\\"u1\\\"}\"}";
        JSONObject info = new JSONObject(PagePlayer.call(page, "loginResult", data));
        assertEquals("1.0.0", info.getString("appNum"));
        assertEquals("dev-7", info.getString("deviceId"));
        assertEquals("android", info.getString("systemType"));
        assertEquals(android.os.Build.VERSION.RELEASE, info.getString("systemNum"));
        assertEquals("{\"userid\":\"u1\"}", Utility.getSharedPreferences(app, "LoginData"));
        // The whole data string, not just the request, is what PasswordHelp keeps.
        assertEquals(data, PasswordHelp.readPassword(app));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginActionIsStoredAnsweredAndBroadcast() throws Exception {
        // A dataStr extra replaces the login address as the page to load.
        LoginActivity a = login("http://127.0.0.1:1/given.html");
        assertEquals("http://127.0.0.1:1/given.html", PagePlayer.lastUrl(a.findViewById(R.id.bridgeWebView)));
        BridgeWebView page = page(a);
        String data = "{\"userAccount\":{\"empno\":\"E100\"}}";
        JSONObject answer = new JSONObject(PagePlayer.call(page, "LoginAction", data));
        // This handler answers "1" as systemType, while loginResult answers "android".
        assertEquals("1", answer.getString("systemType"));
        assertEquals("1.0.0", answer.getString("appVersion"));
        assertEquals("", answer.getString("appKey"));
        assertEquals(data, Utility.getSharedPreferences(app, "LoginAction"));
        // The broadcast is the first one the application sent in this test.
        assertEquals("FLUSH_MESSAGE", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void aMalformedCallIsAnsweredWithNothingAndThePageStaysUsable() throws Exception {
        BridgeWebView page = page(login(null));
        // Invalid JSON, and an account with no empno, get no reply whose responseId matches, so
        // call returns null.
        assertNull(PagePlayer.call(page, "LoginAction", "{not json"));
        assertNull(PagePlayer.call(page, "LoginAction", "{\"userAccount\":{}}"));
        // "%5Bbroken" decodes to "[broken", which is not a JSON array; the later call shows that
        // the bridge still answers afterwards.
        PagePlayer.open(page, "yy://return/_fetchQueue/%5Bbroken");
        String answer = PagePlayer.call(page, "LoginAction", "{\"userAccount\":{\"empno\":\"E1\"}}");
        assertEquals("1", new JSONObject(answer).getString("systemType"));
    }

    @Test
    public void backPageClosesAndAsksTheMainScreenToReload() throws Exception {
        LoginActivity a = login(null);
        PagePlayer.call(page(a), "backPage", "{}");
        // backPage sets the static LOGINBACK and the "needRefresh" preference before it finishes
        // the screen.
        assertEquals("2", Constants.LOGINBACK);
        assertEquals("1", Utility.getSharedPreferences(app, "needRefresh"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void showDialogShowsThePageTextsAndHidesTheButtonsWhenCancelable() throws Exception {
        BridgeWebView page = page(login(null));
        // With isCancel false the button row shows, and clicking the second button dismisses the
        // dialog.
        PagePlayer.call(page, "showDialog", "{\"requestObject\":{\"title\":\"T1\",\"content\":\"C1\",\"isCancel\":false}}");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("T1", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("C1", ((TextView) d.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_bt).getVisibility());
        d.findViewById(R.id.tv_dialog_click2).performClick();
        assertTrue(!d.isShowing());

        // With isCancel true the button row is hidden.
        PagePlayer.call(page, "showDialog", "{\"requestObject\":{\"title\":\"T2\",\"content\":\"C2\",\"isCancel\":true}}");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_bt).getVisibility());
    }

    @Test
    public void linksOpenLoginOrTheWebPageScreen() {
        LoginActivity a = login(null);
        BridgeWebView page = page(a);
        ShadowActivity shadow = shadowOf(a);
        // A link whose path contains mobileLogin.do is taken by the client, which opens a new
        // login screen for result 102 with the link as its dataStr.
        assertTrue(PagePlayer.open(page, "https://x.example/agentwap/login/mobileLogin.do?x=1"));
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("https://x.example/agentwap/login/mobileLogin.do?x=1", next.intent.getStringExtra("dataStr"));
        assertEquals(102, next.requestCode);
        // Other links open the web page screen, with the same request code.
        PagePlayer.open(page, "https://x.example/news.html");
        next = shadow.getNextStartedActivityForResult();
        assertEquals(NewPageActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(102, next.requestCode);
    }

    @Test
    public void aLoadErrorShowsTheNetworkPanelAndRefreshBringsTheBodyBack() {
        LoginActivity a = login(null);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the error swaps the body for the network panel.
        PagePlayer.error(page(a), -2, "net::ERR_NAME_NOT_RESOLVED");
        assertEquals(View.VISIBLE, a.layout_Network.getVisibility());
        assertEquals(View.GONE, a.layout_body.getVisibility());
        // Refresh swaps the panels back.
        a.findViewById(R.id.imageRefresh).performClick();
        assertEquals(View.GONE, a.layout_Network.getVisibility());
        assertEquals(View.VISIBLE, a.layout_body.getVisibility());
    }

    @Test
    public void webPageScreenLoadsTheGivenAddressWithScriptsAndStorageAndBackCloses() {
        Intent intent = new Intent(app, NewPageActivity.class).putExtra("dataStr", "http://127.0.0.1:1/doc.html");
        NewPageActivity a = Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
        // Reaches the system view inside the X5 view, in the same way as PagePlayer.inner.
        WebView inner = (WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.bridgeWebView)).getView();
        assertEquals("http://127.0.0.1:1/doc.html", shadowOf(inner).getLastLoadedUrl());
        assertTrue(inner.getSettings().getJavaScriptEnabled());
        assertTrue(inner.getSettings().getDomStorageEnabled());
        a.findViewById(R.id.head_left_btnOne).performClick();
        assertTrue(a.isFinishing());
    }
}
