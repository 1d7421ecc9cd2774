/*
 * Runs the smaller bridge modules: log, loading dialog, secure keyboard, mini program launch and
 * file picker. Each is built through UniHost on a PandoraEntry2 activity and called by name with a
 * JSON string or null. Replies are read from host.answers and host.last(), dialogs are found
 * through ShadowDialog, and timers are driven by advancing the main looper in waitFor. Key presses
 * go through the action listener the keyboard view holds, fetched by reflection, so the module's
 * own key handling runs without touch events.
 */
package com.seltetra.newgeneration.uniAppModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.UI.PandoraEntry2;
import com.seltetra.newgeneration.UniHost;
import com.seltetra.newgeneration.dialog.EmpowerDialog;
import com.seltetra.newgeneration.dialog.KeyBoardDialog;
import com.seltetra.newgeneration.dialog.UniLoadingDialog;
import com.seltetra.securitykeyboard.SecurityKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UniModulesTest {
    private final Activity activity = Robolectric.buildActivity(PandoraEntry2.class).setup().get();
    private final UniHost host = new UniHost();

    @Test
    public void logWritesTheContentAtErrorLevelAndAnswersNothing() throws Exception {
        // log writes its content at error level under the tag "uniapp" and never answers, even
        // when content is missing.
        LogModule log = UniHost.module(LogModule.class, activity);
        host.call(log, "log", "{\"content\":\"page ready\"}");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("uniapp").get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("page ready", item.msg);
        host.call(log, "log", "{}");
        assertTrue(host.answers.isEmpty());
    }

    /**
     * Each step sleeps 20 ms and advances the main looper 20 ms, so ms = 600 runs 30 steps.
     * Delayed messages posted by the modules fire once their time has passed.
     */
    private static void waitFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void loadingShowsOnceClosesItselfAndAnswersWhetherItShows() throws Exception {
        OpenLoadingModule loading = UniHost.module(OpenLoadingModule.class, activity);
        // With a null callback, showLoading shows no dialog at all.
        UniHost.callWith(loading, "showLoading", "{}", null);
        assertNull("no callback: nothing", ShadowDialog.getLatestDialog());

        host.call(loading, "showLoading", "{\"time\":300}");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof UniLoadingDialog && first.isShowing());
        // A second show while one is open reuses the same dialog instead of stacking a new one.
        host.call(loading, "showLoading", "{\"time\":300}");
        assertSame(first, ShadowDialog.getLatestDialog());
        host.call(loading, "isShowing", null);
        assertEquals("{\"isShowing\":\"true\"}", host.last());
        // The dialog was shown with time 300 ms, so 600 ms of looper time is enough for it to
        // close by itself.
        waitFor(600);
        assertFalse("closed after its time", first.isShowing());
        host.call(loading, "isShowing", null);
        assertEquals("{\"isShowing\":\"false\"}", host.last());

        host.call(loading, "showLoading", "{\"time\":300}");
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        // The second dialog also started a 300 ms timer. The third dialog, with 5000 ms, must
        // survive 600 ms, so closing one dialog also stops its timer from closing a later one.
        host.call(loading, "closeLoading", null);
        assertFalse(second.isShowing());
        host.call(loading, "showLoading", "{\"time\":5000}");
        Dialog third = ShadowDialog.getLatestDialog();
        waitFor(600);
        assertTrue("the closed timer does not close the next one", third.isShowing());
    }

    /**
     * KeyboardView's getter for its action listener is not public, so it is reached by reflection;
     * calling onKey on the listener feeds keys straight to the module.
     */
    private static KeyboardView.OnKeyboardActionListener keys(SecurityKeyboardView view) throws Exception {
        Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        m.setAccessible(true);
        return (KeyboardView.OnKeyboardActionListener) m.invoke(view);
    }

    @Test
    public void theKeyboardReportsEachKeySwitchesLayoutsAndSaysDown() throws Exception {
        OpenKeyBoardModule module = UniHost.module(OpenKeyBoardModule.class, activity);
        host.call(module, "openKeyBoard", null);
        KeyBoardDialog dialog = (KeyBoardDialog) ShadowDialog.getLatestDialog();
        // Opening while the keyboard is up keeps the same dialog.
        host.call(module, "openKeyBoard", null);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Runs 100 ms of main-looper work so anything the dialog posted is done before its views
        // are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        SecurityKeyboardView view = dialog.findViewById(R.id.safeKeyboardLetter);
        Keyboard letters = view.getKeyboard();
        assertEquals("q", letters.getKeys().get(0).label.toString());
        // An ordinary key answers its character and -5 answers "delete". Each key reply is sent
        // with the callback kept alive, so later keys can still answer.
        keys(view).onKey('k', new int[]{'k'});
        keys(view).onKey(-5, new int[]{-5});
        assertEquals("k", host.answers.get(0));
        assertEquals("delete", host.answers.get(1));
        assertTrue(host.keptAlive.get(0));

        // The two switch labels always name the layouts not on screen. From letters, the left one
        // opens numbers and then reads letters; the right one opens symbols; a further left click
        // goes back to letters.
        TextView left = dialog.findViewById(R.id.keyboard_type_1);
        TextView right = dialog.findViewById(R.id.keyboard_type_2);
        assertEquals("数字", left.getText().toString());
        assertEquals("字符", right.getText().toString());
        left.performClick();
        assertEquals("1", view.getKeyboard().getKeys().get(0).label.toString());
        assertEquals("字母", left.getText().toString());
        right.performClick();
        assertEquals("!", view.getKeyboard().getKeys().get(0).label.toString());
        assertEquals("数字", right.getText().toString());
        left.performClick();
        assertEquals("q", view.getKeyboard().getKeys().get(0).label.toString());

        long now = SystemClock.uptimeMillis();
        // A touch-down on the dialog answers "down".
        dialog.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("down", host.last());
        // -1 shifts the letter layout to capitals; -3 answers "finish" and closes the dialog.
        keys(view).onKey(-1, new int[]{-1});
        assertEquals("Q", view.getKeyboard().getKeys().get(0).label.toString());
        keys(view).onKey(-3, new int[]{-3});
        assertEquals("finish", host.last());
        assertFalse(dialog.isShowing());

        // A keyboard opened after finish starts in lowercase, and its first shift gives capitals,
        // so shift state is not carried over.
        host.call(module, "openKeyBoard", null);
        SecurityKeyboardView next = ShadowDialog.getLatestDialog().findViewById(R.id.safeKeyboardLetter);
        assertEquals("q", next.getKeyboard().getKeys().get(0).label.toString());
        keys(next).onKey(-1, new int[]{-1});
        assertEquals("a new keyboard's first shift gives capitals", "Q", next.getKeyboard().getKeys().get(0).label.toString());
    }

    @Test
    public void miniProgramRequestGoesToTheWeChatSdk() throws Exception {
        OpenMiniProgramModule module = UniHost.module(OpenMiniProgramModule.class, activity);
        // openMiniProgram answers nothing; with WeChat not installed no activity is started.
        host.call(module, "openMiniProgram", "{\"userName\":\"gh_abc\",\"path\":\"pages/index?x=1\"}");
        assertTrue(host.answers.isEmpty());
        assertNull("WeChat is absent here: nothing opens", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void chooseFileAsksFirstThenOpensThePicker() throws Exception {
        ChooseFileModule module = UniHost.module(ChooseFileModule.class, activity);
        host.call(module, "chooseFile", null);
        // chooseFile first shows an EmpowerDialog. Its second button requests permissions with
        // code 9, and a grant opens a GET_CONTENT picker for any type with request code 100.
        EmpowerDialog ask = (EmpowerDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_dialog_click2).performClick();
        assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestCode);
        UniHost.answerPermissions(activity, module, true);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("*/*", picker.intent.getType());
        assertEquals(100, picker.requestCode);
        // For each picked content URI the answer carries the URI string as url and the display
        // name as fileName. The files are empty because only those two fields are checked.
        for (String name : new String[]{"policy.pdf", "card.jpg"}) {
            File file = new File(activity.getCacheDir(), name);
            new FileOutputStream(file).close();
            // The authority is the package name plus ".utilcode.fileprovider", which must match a
            // provider in the manifest, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".utilcode.fileprovider", file);
            module.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(uri));
            JSONObject answer = JSONObject.parseObject((String) host.last());
            assertEquals(uri.toString(), answer.getString("url"));
            assertEquals(name, answer.getString("fileName"));
        }
        // A cancelled pick with null data adds no answer, so the count stays at the two picks
        // above.
        module.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals("a cancelled pick answers nothing", 2, host.answers.size());

        // Once permission is granted, a second chooseFile goes straight to the picker without
        // asking again.
        host.call(module, "chooseFile", null);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void chooseFileCancelClosesThePage() throws Exception {
        // With storage permission denied, the first button of the ask dialog finishes the
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChooseFileModule module = UniHost.module(ChooseFileModule.class, activity);
        host.call(module, "chooseFile", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_click1).performClick();
        assertTrue(activity.isFinishing());
    }
}
