/*
 * Tests the download service and the share dialog. UpdateService takes apkUrl and an optional
 * fileName, fetches the file from MockWebServer and saves it under the app's external Downloads
 * folder. It toasts the result and starts an installer for the .apk, but not for the PDF.
 * ShareDialog lists ShareBean targets. A chosen target's picture is fetched and handed to a
 * recorded ShareAction, and WeChat's replies go to the package's WXEntryActivity, which toasts the
 * outcome. Both flows finish off the main thread, so the test polls for toasts and started
 * activities.
 */
package com.seltetra.newgeneration.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.beans.ShareBean;
import com.seltetra.newgeneration.service.UpdateService;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndShareTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 200 times, 20 ms apart (about 4 seconds), running main-looper tasks each round.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Creates the service and sends one start command (flags 0, start id 1) carrying the given
     * intent.
     */
    private static void download(Intent intent) {
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void updateServiceSavesTheFileInstallsAnApkAndReportsAFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.enqueue(new MockResponse().setBody("APK-BYTES"));
        download(new Intent(app, UpdateService.class)
                .putExtra("apkUrl", server.url("/pkg/new.apk").toString()).putExtra("fileName", "v2.apk"));
        // The fileName extra sets the saved file's name.
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "v2.apk");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载完成：" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals("APK-BYTES", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        // The install intent points at the saved file through the file provider's content URI,
        // with the APK MIME type.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content://com.seltetra.newgeneration.utilcode.fileprovider/external_files_path/Download/v2.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        server.enqueue(new MockResponse().setBody("%PDF"));
        download(new Intent(app, UpdateService.class)
                .putExtra("apkUrl", server.url("/doc/a").toString()).putExtra("fileName", "a.pdf"));
        // A non-APK file is saved too. The pause gives a late install a chance to appear before
        // the test checks that none was started.
        await(() -> ShadowToast.getTextOfLatestToast().endsWith("a.pdf"));
        Thread.sleep(100);
        assertNull("a document is not installed", shadowOf(app).getNextStartedActivity());

        // With no fileName extra, the check looks for gone.apk, the URL's last segment. A 404 must
        // toast the status code and leave no such file.
        server.enqueue(new MockResponse().setResponseCode(404));
        download(new Intent(app, UpdateService.class).putExtra("apkUrl", server.url("/pkg/gone.apk").toString()));
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
        assertEquals("下载失败：HTTP 404", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(saved.getParentFile(), "gone.apk").exists());
    }

    @Test
    public void shareDialogListsTheTargetsAndSharesTheChosenPicture() throws Exception {
        // A real 4×4 PNG with an image content type, so the downloaded picture decodes to a
        // bitmap.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray())));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.url("/share.png").toString();
        ShareDialog dialog = new ShareDialog(activity, Arrays.asList(
                new ShareBean("微信", R.drawable.share, url), new ShareBean("微信朋友圈", R.drawable.share, url)), activity);
        final String[] chosen = {null};
        dialog.setOnDialogClickListener(type -> chosen[0] = type);
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // RecyclerView creates item views only on layout, so the list is measured and laid out by
        // hand at 720×200 before its children are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 200);
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("微信朋友圈", ((TextView) second.findViewById(R.id.tv_share_text)).getText().toString());

        // Clicking the second target reports type "2" to the listener and sends the picture to
        // WEIXIN_CIRCLE. ShareAction.requests is a static record, cleared at the end so later
        // tests start empty.
        second.performClick();
        await(() -> !ShareAction.requests.isEmpty());
        ShareAction share = ShareAction.requests.get(0);
        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN_CIRCLE), share.platforms);
        assertNotNull(share.image.bitmap);
        assertEquals("2", chosen[0]);
        // Each result code maps to its own toast, and a failure appends errStr.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        weChatAnswers(BaseResp.ErrCode.ERR_SENT_FAILED, "发送失败");
        assertEquals("分享失败：发送失败", ShadowToast.getTextOfLatestToast());
        ShareAction.requests.clear();
    }

    /** WeChat's reply as its SDK sends it: to the package's .wxapi.WXEntryActivity, which closes. */
    private static void weChatAnswers(int errCode, String errStr) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent reply = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity").putExtras(extras);
        ActivityInfo entry = app.getPackageManager().resolveActivity(reply, 0).activityInfo;
        Class<? extends Activity> type = Class.forName(entry.targetActivity).asSubclass(Activity.class);
        assertTrue(Robolectric.buildActivity(type, reply).setup().get().isFinishing());
    }
}
