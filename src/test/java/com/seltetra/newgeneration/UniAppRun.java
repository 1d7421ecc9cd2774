/*
 * Command-line harness that hosts one uni-app module under Robolectric and prints how it behaved.
 * It reads system properties for the module class, the method, the JSON and the options, and calls
 * the method through UniHost. It then optionally presses a dialog button and answers a pending
 * permission request, in that order, and runs the looper for the wait time. Finally it reports the
 * collected callback answers, the uniapp log lines, the texts of the visible dialog, the
 * activity's state, every started intent and the last permission request.
 */
package com.seltetra.newgeneration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetra.newgeneration.UI.PandoraEntry2;
import com.seltetra.newgeneration.uniAppModule.OpenFaceServiceModule;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Does the uni-app runtime's part: starts the runtime's entry activity, creates the named module
 * over it, calls the named JS method with the given JSON, lets the main looper run, and prints what
 * came back through the JSCallback and which screen or dialog is showing. -Dpress=right|left presses
 * that button of the dialog that asks first (授权 / 取消). -Dgrant=true answers a
 * permission request as granted (false: refused) and forwards it to the module. The face server is
 * -DfaceServer, by default a loopback address.
 * Run: mvn test -Dtest=UniAppRun -Dmodule=LogModule -Dmethod=log -Djson='{"content":"hi"}'
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppRun {

    @Test
    public void run() throws Exception {
        // Set before the module is created, so a face-service call from the module targets the
        // chosen server.
        OpenFaceServiceModule.faceServerUrl = System.getProperty("faceServer", "http://127.0.0.1:8088");
        Activity activity = Robolectric.buildActivity(PandoraEntry2.class).setup().get();
        // The simple name is resolved inside the uniAppModule package. asSubclass throws
        // ClassCastException when the class is not a WXModule.
        Class<? extends WXModule> type = Class.forName("com.seltetra.newgeneration.uniAppModule."
                + System.getProperty("module", "LogModule")).asSubclass(WXModule.class);
        WXModule module = UniHost.module(type, activity);
        UniHost host = new UniHost();
        String method = System.getProperty("method", "log");
        host.call(module, method, System.getProperty("json", "{}"));
        String press = System.getProperty("press");
        // Only a dialog still showing after the call is pressed: "left" picks tv_dialog_click1,
        // and any other value picks tv_dialog_click2.
        Dialog asking = ShadowDialog.getLatestDialog();
        if (press != null && asking != null && asking.isShowing()) {
            asking.findViewById("left".equals(press) ? R.id.tv_dialog_click1 : R.id.tv_dialog_click2).performClick();
            ShadowLooper.idleMainLooper();
        }
        String grant = System.getProperty("grant");
        // Skipped when the activity asked for nothing, because answerPermissions reads the last
        // request.
        if (grant != null && shadowOf(activity).getLastRequestedPermission() != null) {
            UniHost.answerPermissions(activity, module, Boolean.parseBoolean(grant));
        }
        // waitMs is split into 20 ms rounds; the default 300 gives 300 / 20 = 15. Each round
        // advances the main looper's clock and sleeps so background work can post back. Values
        // under 20 give no rounds.
        for (int i = 0; i < Integer.getInteger("waitMs", 300) / 20; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        System.out.println(type.getSimpleName() + "." + method + " answered: " + host.answers);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("uniapp")) {
            System.out.println("log uniapp: " + item.msg);
        }
        // Read again after waiting, because the latest dialog may have changed since the press.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("dialog showing: " + dialog.getClass().getSimpleName() + " " + texts);
        }
        ShadowActivity shadow = shadowOf(activity);
        System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        // Drains every intent started from the activity, oldest first.
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            System.out.println("started: " + next);
        }
        if (shadow.getLastRequestedPermission() != null) {
            System.out.println("asked for: " + String.join(", ", shadow.getLastRequestedPermission().requestedPermissions));
        }
    }

    /**
     * Depth-first walk that keeps, in layout order, the text of every shown, non-empty TextView;
     * buttons are included because Button extends TextView.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
