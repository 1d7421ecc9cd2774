/*
 * Runs under Robolectric against a plain activity and the test application, and checks app pieces
 * by their effects on views, started intents, toasts, files and broadcasts. JUnit creates a new
 * instance for each test, so each test gets fresh activity and application fields. The privacy
 * test installs a SecurityManager to catch System.exit, and the image test registers a content
 * provider under the media store authority so inserts succeed without a device. Static state in
 * helper classes carries over between calls within a test, and the location test depends on it.
 */
package com.seltetra.newgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.seltetra.newgeneration.UI.NewPageActivity;
import com.seltetra.newgeneration.UI.PrivacyPolicyDialog;
import com.seltetra.newgeneration.UI.ResourcesUpdateDialog;
import com.seltetra.newgeneration.beans.ShareBean;
import com.seltetra.newgeneration.common.bdlocation.BDLocationUtils;
import com.seltetra.newgeneration.dat.wxapi.WXEntryActivity;
import com.seltetra.newgeneration.dialog.LoadingDialog;
import com.seltetra.newgeneration.dialog.PublicDialog;
import com.seltetra.newgeneration.util.BlurBitmapUtil;
import com.seltetra.newgeneration.util.CommonUtils;
import com.seltetra.newgeneration.util.InsuranceLog;
import com.seltetra.newgeneration.util.SharedPreferencesUtil;
import com.seltetra.newgeneration.util.StaticMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Built through setup so the activity is resumed, can host dialogs, and has the activities it
     * starts recorded by its shadow.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void publicAndLoadingDialogs() {
        // With these arguments the dialog is expected to hide the left button and its divider, as
        // the asserts below check; only the right button keeps its text.
        PublicDialog dialog = new PublicDialog(activity, "内容", "标题", "左", "右", 0);
        // The StringBuilder records which listener ran and in what order, so a wrong listener
        // shows up as a different letter.
        final StringBuilder clicks = new StringBuilder();
        dialog.setOnDialogClickListener(new PublicDialog.OnDialogClickListener() {
            @Override
            public void onLeftClickListener() {
                clicks.append("L");
            }

            @Override
            public void onRightClickListener() {
                clicks.append("R");
            }
        });
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_click1).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.view_line).getVisibility());
        assertEquals("右", ((TextView) dialog.findViewById(R.id.tv_dialog_click2)).getText().toString());
        // A click on the right button must call only the right listener and close the dialog.
        dialog.findViewById(R.id.tv_dialog_click2).performClick();
        assertEquals("R", clicks.toString());
        assertFalse(dialog.isShowing());

        LoadingDialog.creatDialog(activity);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Calling creatDialog twice must reuse the dialog already showing rather than open a
        // second one, so the latest dialog is still the first.
        LoadingDialog.creatDialog(activity);
        assertTrue(loading == ShadowDialog.getLatestDialog() && loading.isShowing());
        // closeLoadingDiallog must close that shared dialog.
        LoadingDialog.closeLoadingDiallog();
        assertFalse(loading.isShowing());
    }

    @Test
    public void resourcesUpdateDialogShowsTheProgressFromAnyThread() throws Exception {
        ResourcesUpdateDialog dialog = new ResourcesUpdateDialog(activity);
        // Set before show, while the views do not exist yet; the assert below expects this update
        // to be dropped, not kept for later.
        dialog.setProgress(10);
        // Runs everything posted to the main looper, so a queued update would have landed before
        // the check.
        ShadowLooper.idleMainLooper();
        dialog.show();
        ProgressBar bar = dialog.findViewById(R.id.pb_upload_percent);
        TextView percent = dialog.findViewById(R.id.tv_upload_percent);
        assertEquals("an update before it is built is dropped", 0, bar.getProgress());
        assertFalse(shadowOf(dialog).isCancelable());
        // The expected width is four fifths of the display, e.g. a display 480 pixels wide gives
        // 384.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() * 4 / 5, dialog.getWindow().getAttributes().width);
        // The update comes from another thread and appears only after the main looper runs, so the
        // dialog must hand it over to the main thread.
        Thread worker = new Thread(() -> dialog.setProgress(45));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals(45, bar.getProgress());
        assertEquals("45%", percent.getText().toString());
    }

    @Test
    public void privacyPolicyLinksAgreeAndRefuse() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
        final int[] agreed = {0};
        dialog.setOnDialogClickListener(() -> agreed[0]++);
        dialog.show();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_agreement)).getText();
        // The agreement text must carry at least two clickable spans; the first and second each
        // start NewPageActivity with their own address in dataStr.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(null);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPageActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("https://docs.example/ios/privatedoc.html", policy.getStringExtra("dataStr"));
        links[1].onClick(null);
        assertEquals("https://docs.example/ios/ywzsb_yhxy.html", shadowOf(activity).getNextStartedActivity().getStringExtra("dataStr"));

        SecurityManager previous = System.getSecurityManager();
        // This manager allows every check except exit, which it turns into an exception carrying
        // the status; that lets a System.exit in the refuse path be observed without ending the
        // test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.tv_refuse).performClick();
            fail("refusing exits the app");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so the rest of the run does not keep this manager.
            System.setSecurityManager(previous);
        }
        // Refusing must not count as agreeing; agreeing must count once and close the dialog.
        assertEquals(0, agreed[0]);
        dialog.findViewById(R.id.tv_agree).performClick();
        assertEquals(1, agreed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void insuranceLogSavesReadsAndDeletesOldLogs() throws Exception {
        // Marks external storage as mounted before saveLog runs, so the log can be written to
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        InsuranceLog.saveLog(InsuranceLog.DATALOG, "保存成功一次");
        // Today's log file is named by the current date in yyyy-MM-dd form followed by
        // logfile.log, inside LOG_SAVE_PATH.
        File today = new File(InsuranceLog.LOG_SAVE_PATH + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "logfile.log");
        String saved = new String(Files.readAllBytes(today.toPath()), "UTF-8");
        assertTrue(saved.contains("保存成功一次"));
        // Each entry is expected to name the calling class and file, so the entry written here
        // names this test.
        assertTrue(saved.contains("LibraryPiecesTest (LibraryPiecesTest.java:"));

        // An old dated log and a log not named by a date must both be removed by delLog, while
        // today's log stays.
        File old = new File(InsuranceLog.LOG_SAVE_PATH + "2020-01-01logfile.log");
        File odd = new File(InsuranceLog.LOG_SAVE_PATH + "x.log");
        old.createNewFile();
        odd.createNewFile();
        assertTrue(old.exists() && odd.exists());
        InsuranceLog.InsuranceLogInstance().delLog();
        assertFalse(old.exists());
        assertFalse(odd.exists());
        assertTrue(today.exists());

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // daysBetween must count calendar days, not 24-hour spans: three hours across midnight
        // gives 1.
        assertEquals(1, InsuranceLog.daysBetween(f.parse("2024-03-01 22:00"), f.parse("2024-03-02 01:00")));
        // A null throwable gives an empty string; a real one must start with its class name and
        // message.
        assertEquals("", InsuranceLog.getExceptionStackTrace(null));
        assertTrue(InsuranceLog.getExceptionStackTrace(new IllegalStateException("坏了")).startsWith("java.lang.IllegalStateException: 坏了"));
    }

    @Test
    public void preferencesAndStaticHelpers() throws Exception {
        // The tips setting is expected to read true until it is stored as false.
        assertTrue(SharedPreferencesUtil.getTipsSetting(app));
        SharedPreferencesUtil.putTipsSetting(app, false);
        assertFalse(SharedPreferencesUtil.getTipsSetting(app));
        SharedPreferencesUtil.putString(app, "k", "v");
        assertEquals("v", SharedPreferencesUtil.getString(app, "k", "none"));
        assertEquals("none", SharedPreferencesUtil.getString(app, "other", "none"));

        // hidePhone keeps the first three and last four digits of an 11-digit number and masks the
        // middle four.
        assertEquals("138****5678", StaticMethod.hidePhone("13812345678"));
        // randomCode is expected to be exactly four digits.
        assertTrue(StaticMethod.randomCode().matches("\\d{4}"));
        // getFiledInfo maps each field name of a bean to its value; the int field comes back boxed
        // as 7, and getFieldValueByName gives null for a name not in the map.
        Map<String, Object> fields = StaticMethod.getFiledInfo(new ShareBean("微信", 7, "u"));
        assertEquals("微信", fields.get("shareText"));
        assertEquals(7, fields.get("shareImage"));
        assertNull(StaticMethod.getFieldValueByName("missing", fields));
        // A missing asset file must give an empty string rather than an exception.
        assertEquals("", StaticMethod.getJson("none.json", app));
        // Takes the figure in kB from the first line of /proc/meminfo and scales it to bytes, so
        // getTotalMemory must format the same figure; e.g. 2048000 kB becomes 2097152000 bytes.
        String total = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1];
        assertEquals(Formatter.formatFileSize(app, Long.parseLong(total) * 1024), StaticMethod.getTotalMemory(app));
    }

    /** Plays the device's media store: keeps each inserted picture in a file and its row. */
    public static class MediaStorePlayer extends ContentProvider {
        /**
         * A row id is the list index, so the n-th insert returns id n, and openFile and query find
         * the file by that id.
         */
        private final List<File> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The file is only named here; openFile creates it on first open through MODE_CREATE.
            pictures.add(new File(getContext().getCacheDir(), "media" + pictures.size() + ".jpg"));
            return ContentUris.withAppendedId(uri, pictures.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = pictures.get((int) ContentUris.parseId(uri));
            // Opened read-write so the code under test can write the picture through the returned
            // descriptor.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Only the DATA column is answered, so a caller reading DATA gets the picture's file
            // path.
            cursor.addRow(new Object[]{pictures.get((int) ContentUris.parseId(uri)).getPath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // update reports one row changed without storing anything, and delete reports none.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesAreSavedToStorageAndTheMediaStore() throws Exception {
        // Registers the provider under the media store authority, so inserts into MediaStore reach
        // it during this test.
        Robolectric.setupContentProvider(MediaStorePlayer.class, MediaStore.AUTHORITY);
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the Base64 text on one line, so it compares character for character with
        // the encoding of the saved file.
        String base64 = android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);
        // A data URL: saveImageToLocal is expected to decode the part after the comma and write it
        // under the given name with a .png extension.
        CommonUtils.saveImageToLocal(app, "card", "data:image/png;base64," + base64, false);
        File saved = new File(Environment.getExternalStorageDirectory(), "/app/download/file/card.png");
        assertEquals(base64, android.util.Base64.encodeToString(Files.readAllBytes(saved.toPath()), android.util.Base64.NO_WRAP));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The first broadcast is expected to be a media scan pointing at a non-empty file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
        // A string without a comma is expected to end in the failure toast rather than throw.
        CommonUtils.saveImageToLocal(app, "bad", "no-comma", false);
        assertEquals("保存失败，请稍后重试！", ShadowToast.getTextOfLatestToast());

        Bitmap image = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        // One call must leave exactly one blurred file in the fixed folder under DWRS_FILE_PATH.
        BlurBitmapUtil.blurBitmap(app, image, 5f);
        File[] blurred = new File(BlurBitmapUtil.DWRS_FILE_PATH + "/dddds/image").listFiles();
        assertEquals(1, blurred.length);
        // A null bitmap is expected to give a toast, not an exception.
        BlurBitmapUtil.blurBitmap(app, null, 5f);
        assertEquals("没有图片11", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baiduLocationHandsOnOneFixThenStops() throws Exception {
        final List<String> got = new ArrayList<>();
        BDLocationUtils.OnBDLocationListener listener = new BDLocationUtils.OnBDLocationListener() {
            @Override
            public void onSuccess(String targetJson) {
                got.add("ok " + targetJson);
            }

            @Override
            public void onFail(String errorInfo) {
                got.add("fail " + errorInfo);
            }
        };
        // getInstance gives a shared helper; each getLocationInfo starts one request whose
        // listener gets one answer.
        BDLocationUtils.getInstance(activity).getLocationInfo(listener);
        // The option is read back as a static to check which coordinate type was requested.
        assertEquals("bd09ll", BDLocationUtils.locationOption.coorType);
        // A GPS fix handed to the client must reach onSuccess as JSON with state 00, the address,
        // and the latitude under the key lantitude; the listener adds "ok " in front, hence
        // substring(3).
        LocationClient.deliver(new BDLocation(BDLocation.TypeGpsLocation, "上海市黄浦区", 31.2, 121.4));
        JSONObject fix = new JSONObject(got.get(0).substring(3));
        assertEquals("00", fix.getString("state"));
        assertEquals("上海市黄浦区", fix.getString("address"));
        assertEquals("31.2", fix.getString("lantitude"));
        // A second fix after the first must be ignored, because the helper stops after one answer.
        LocationClient.deliver(new BDLocation(BDLocation.TypeGpsLocation, "again", 0, 0));
        assertEquals("stopped after one fix", 1, got.size());

        BDLocationUtils.getInstance(activity).getLocationInfo(listener);
        // An error fix must reach onFail with its code as state; "fail " is five characters, hence
        // substring(5).
        LocationClient.deliver(new BDLocation(63, null, 0, 0));
        assertEquals(63, new JSONObject(got.get(1).substring(5)).getInt("state"));
        BDLocationUtils.getInstance(activity).getLocationInfo(listener);
        // A null location must also reach onFail, with state 167.
        LocationClient.deliver(null);
        assertEquals(167, new JSONObject(got.get(2).substring(5)).getInt("state"));

        BDLocationUtils.getInstance(activity).getLocationInfo(listener);
        // Two requests in a row must still yield one answer, so the count rises from 3 to 4, and
        // no client may be left started afterwards.
        BDLocationUtils.getInstance(activity).getLocationInfo(listener);
        LocationClient.deliver(new BDLocation(63, null, 0, 0));
        assertEquals("a second request replaces the first", 4, got.size());
        assertTrue(LocationClient.started.isEmpty());
    }

    @Test
    public void weChatCallbackScreenStartsAndCloses() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The WeChat callback screen is expected to finish itself as soon as it is set up.
        assertTrue(entry.isFinishing());
    }
}
