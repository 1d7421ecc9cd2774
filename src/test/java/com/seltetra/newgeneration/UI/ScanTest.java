/*
 * Drives the scan screen with generated pictures instead of a camera. ZXing writes a QR bitmap,
 * and plain single-colour bitmaps stand for frames with no code. These are fed to
 * ZXingView.onPreviewFrame, or saved as PNG files and returned as the album pick's result. A
 * decoded code ends the screen with result 131 and the text in the "scalCode" extra. A failed
 * decode shows a toast and keeps the screen open. Ambient brightness adds a hint line to the scan
 * box tip or removes it.
 */
package com.seltetra.newgeneration.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seltetra.newgeneration.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    /**
     * The hint begins with a newline, so it is appended to the existing tip as its own line.
     */
    private static final String HINT = "\n环境过暗，请打开闪光灯";

    private static Bitmap qr(String text) throws Exception {
        // ZXing scales the code to 240x240, and each matrix bit is copied to one pixel: set bits
        // black, others white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    private static Bitmap plain(int color) {
        // A 60x60 bitmap of a single colour holds no code, so decoding it fails.
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static Uri file(Bitmap picture) throws Exception {
        // The picture is saved as a PNG in the cache dir and returned as a file Uri, the way an
        // album pick would return it.
        File f = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void aCameraFrameWithACodeEndsThePageWithItsText() throws Exception {
        ScalCodeActivity a = Robolectric.buildActivity(ScalCodeActivity.class).setup().get();
        ZXingView view = a.findViewById(R.id.zxingview);
        // A frame with no code leaves the screen open.
        view.onPreviewFrame(plain(Color.WHITE));
        assertFalse(a.isFinishing());
        view.onPreviewFrame(qr("https://127.0.0.1/pay?id=9"));
        ShadowActivity shadow = shadowOf(a);
        // The decoded text comes back in the "scalCode" extra with result code 131.
        assertEquals(131, shadow.getResultCode());
        assertEquals("https://127.0.0.1/pay?id=9", shadow.getResultIntent().getStringExtra("scalCode"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void anAlbumPictureIsDecodedOrTheFailureShown() throws Exception {
        ScalCodeActivity a = Robolectric.buildActivity(ScalCodeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(a);
        a.findViewById(R.id.tv_head_album).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The album button asks for a picked image with request code 0.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(0, pick.requestCode);

        // -1 is RESULT_OK; a file that does not exist ends in the failure toast.
        shadow.receiveResult(pick.intent, -1, new Intent().setData(Uri.fromFile(new File("/no/such.png"))));
        assertEquals("识别图片二维码失败,请稍后重试或直接扫码！", ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the next assertion sees the gray picture's toast and not the
        // previous one.
        ShadowToast.reset();
        shadow.receiveResult(pick.intent, -1, new Intent().setData(file(plain(Color.GRAY))));
        assertEquals("识别图片二维码失败,请稍后重试或直接扫码！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // A readable code ends the screen with the same result as a camera frame.
        shadow.receiveResult(pick.intent, -1, new Intent().setData(file(qr("AGENT-42"))));
        assertEquals(131, shadow.getResultCode());
        assertEquals("AGENT-42", shadow.getResultIntent().getStringExtra("scalCode"));
    }

    @Test
    public void darkLightAddsTheHintOnceAndRemovesIt() {
        ScalCodeActivity a = Robolectric.buildActivity(ScalCodeActivity.class).setup().get();
        ZXingView view = a.findViewById(R.id.zxingview);
        String tip = view.getScanBoxView().getTipText();
        a.onCameraAmbientBrightnessChanged(true);
        // The hint is appended only once, even though dark light is reported twice.
        a.onCameraAmbientBrightnessChanged(true);
        assertEquals(tip + HINT, view.getScanBoxView().getTipText());
        // A white frame counts as bright and removes the hint; the black frame after it adds the
        // hint back.
        view.onPreviewFrame(plain(Color.WHITE));
        assertEquals(tip, view.getScanBoxView().getTipText());
        view.onPreviewFrame(plain(Color.BLACK));
        assertEquals(tip + HINT, view.getScanBoxView().getTipText());

        a.findViewById(R.id.img_head_back).performClick();
        assertTrue(a.isFinishing());
    }
}
