/*
 * Replacement for the QR scanner library (not served). The camera is a device, absent here: while
 * the camera is on and spotting, each frame it delivers (onPreviewFrame, called by a run or a test
 * that plays the camera) is decoded for real, and its brightness tells the delegate when the light
 * turns dark or bright again. A picture is decoded the same way.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    protected Delegate mDelegate;
    protected final ScanBoxView mScanBoxView;
    private boolean cameraOn;
    private boolean spotting;
    private Boolean dark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /**
     * Only sets a flag in this stub, so no camera opens and onScanQRCodeOpenCameraError is never
     * called; the library opens the camera here and reports a failure through that callback.
     */
    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
        spotting = false;
    }

    public void startSpotAndShowRect() {
        spotting = true;
        showScanRect();
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** A frame from the camera. */
    public void onPreviewFrame(Bitmap frame) {
        if (!cameraOn || !spotting || mDelegate == null) {
            return;
        }
        boolean isDark = averageLuminance(frame) < 60;
        if (dark == null || dark != isDark) {
            dark = isDark;
            mDelegate.onCameraAmbientBrightnessChanged(isDark);
        }
        String result = processBitmapData(frame);
        if (result != null) {
            spotting = false;
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    /** Decodes the QR code in the picture; a picture without one throws IllegalArgumentException. */
    public void decodeQRCode(Bitmap bitmap) {
        String result = processBitmapData(bitmap);
        if (result == null) {
            throw new IllegalArgumentException("no QR code in the picture");
        }
        if (mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    /** The text of the code in the picture, or null when it holds none. */
    protected abstract String processBitmapData(Bitmap bitmap);

    private static int averageLuminance(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        long sum = 0;
        for (int p : pixels) {
            sum += (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
        }
        return pixels.length == 0 ? 0 : (int) (sum / pixels.length);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
