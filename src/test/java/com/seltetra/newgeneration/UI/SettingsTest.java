/*
 * Drives the settings screen under Robolectric, using a local MockWebServer in place of the app's
 * server base URL. Each test starts the activity with a stored login of "A1" and clicks rows. It
 * then checks stored preferences, the next started activity or service, the shown text and toasts.
 * Server answers arrive asynchronously, so the test waits by running queued main-looper tasks in a
 * loop. The first test runs all its steps on one activity, so each click's started intent is read
 * before the next click.
 */
package com.seltetra.newgeneration.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.View.SlideSwitchView;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.service.UpdateService;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
        // server.url("") ends in "/"; removing it lets the code append paths such as
        // /agentwap/login/cancel.do without a double slash.
        Constants.URL = server.url("").toString().replaceAll("/$", "");
        // A logged-in agent id. It reappears as the agentinfo query of the cancellation request,
        // and it must be cleared on log-out or on a successful cancellation.
        Utility.addSharedPreferences(app, "LoginData", "A1");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static SetingActivity open() {
        return Robolectric.buildActivity(SetingActivity.class).setup().get();
    }

    /**
     * Reads and removes the next intent started from the activity, so repeated calls return
     * screens in the order they were started. Returns null when none is left.
     */
    private static String nextScreen(SetingActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 seconds), running queued main-looper tasks each
     * round so callbacks from the network thread are delivered. The final assertion fails the test
     * if the condition never became true.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void pushSwitchVersionCacheAndLinks() throws Exception {
        // A 4096-byte file in the cache folder gives the size row a known value, 4096 / 1024 =
        // 4.00KB, as long as nothing else is cached.
        File junk = new File(app.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        SetingActivity a = open();
        SlideSwitchView push = a.findViewById(R.id.mSlideSwitchView);
        assertTrue(push.isChecked());
        // Each click flips the stored isOpenPush flag. The defaults passed to the reads are the
        // opposite of the expected value, so neither assertion can pass on a missing key.
        push.performClick();
        assertFalse(Utility.getSharedPreferences(app, "isOpenPush", true));
        push.performClick();
        assertTrue(Utility.getSharedPreferences(app, "isOpenPush", false));

        assertEquals("V 1.0.0", ((TextView) a.findViewById(R.id.textview_banbencode)).getText().toString());
        // With no isNewer flag stored, the dot is hidden and clicking the version row starts no
        // download service.
        assertEquals(View.GONE, a.findViewById(R.id.imageView6).getVisibility());
        a.findViewById(R.id.banbenxinxi).performClick();
        assertNull(shadowOf(app).getNextStartedService());

        TextView size = a.findViewById(R.id.textview_size);
        assertEquals("4.00KB", size.getText().toString());
        // Clearing deletes the file and resets the label to "0K", which is a different format from
        // the non-empty case.
        a.findViewById(R.id.clean_save).performClick();
        assertEquals("0K", size.getText().toString());
        assertFalse(junk.exists());

        // Each link row starts an activity; the privacy and agreement rows pass their page address
        // in the dataStr extra.
        a.findViewById(R.id.guanyuwomen).performClick();
        assertEquals(AboutUseActivity.class.getName(), nextScreen(a));
        a.findViewById(R.id.yinsizhengc).performClick();
        assertEquals("https://prd.app.example/agentwap/Skip/privatedoc.do", shadowOf(a).getNextStartedActivity().getStringExtra("dataStr"));
        a.findViewById(R.id.yonghuxieyi).performClick();
        Intent agreement = shadowOf(a).getNextStartedActivity();
        assertEquals(NewPageActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://crm.app.example/main/dwrs_yhxy.html", agreement.getStringExtra("dataStr"));

        // After R.id.button and then the rl_loginOut row are clicked, LoginData is stored as an
        // empty string and the login screen is started.
        a.findViewById(R.id.button).performClick();
        a.findViewById(R.id.rl_loginOut).performClick();
        assertEquals("", Utility.getSharedPreferences(app, "LoginData"));
        assertEquals(LoginActivity.class.getName(), nextScreen(a));
    }

    @Test
    public void anOlderVersionShowsTheDotAndTheRowDownloads() {
        // isNewer set to false, together with a download address, makes the version row start
        // UpdateService with that address as apkUrl. Robolectric only records the started service,
        // so the port-1 address is never contacted.
        Utility.addSharedPreferences(app, "isNewer", false);
        Utility.addSharedPreferences(app, "downloadurl", "http://127.0.0.1:1/new.apk");
        SetingActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageView6).getVisibility());
        a.findViewById(R.id.banbenxinxi).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/new.apk", service.getStringExtra("apkUrl"));
    }

    /**
     * Clicking rl_logout shows a confirmation. A new dialog is shown for each click, so callers
     * press a button on the latest one.
     */
    private AlertDialog askToCancelAccount(SetingActivity a) {
        a.findViewById(R.id.rl_logout).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void accountCancellationAsksThenCallsTheServer() throws Exception {
        SetingActivity a = open();
        AlertDialog ask = askToCancelAccount(a);
        // Declining closes the dialog and sends nothing to the server.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        assertEquals(0, server.getRequestCount());

        // A statu of "500" shows the server's msg as a toast and keeps the login. The request
        // carries the stored id as agentinfo.
        server.enqueue(new MockResponse().setBody("{\"statu\":\"500\",\"msg\":\"有未完成的保单\"}"));
        askToCancelAccount(a).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "有未完成的保单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("/agentwap/login/cancel.do?agentinfo=A1", server.takeRequest().getPath());
        assertEquals("A1", Utility.getSharedPreferences(app, "LoginData"));

        // A body that is not JSON ends in a toast starting with the failure prefix rather than an
        // exception.
        server.enqueue(new MockResponse().setBody("<html>oops</html>"));
        askToCancelAccount(a).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("注销失败，"));

        // A statu of "200" toasts msg, clears the login and moves to the login screen.
        server.enqueue(new MockResponse().setBody("{\"statu\":\"200\",\"msg\":\"已注销\"}"));
        askToCancelAccount(a).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "已注销".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Utility.getSharedPreferences(app, "LoginData"));
        assertEquals(LoginActivity.class.getName(), nextScreen(a));
    }
}
