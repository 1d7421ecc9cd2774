/*
 * Reads a QR code, either live from the camera through ZXingView or from an image picked from the
 * album, and hands the decoded text back to the calling activity. init inflates the layout through
 * the base class, hides its include view and wires the back and album buttons. It also makes this
 * activity the scanner's delegate, so the view reports success, camera errors and brightness
 * changes through the callbacks below. The camera runs between onStart and onStop, and onDestroy
 * releases the view; a picked image is decoded by the same view in onActivityResult.
 */
package com.seltetra.newgeneration.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.common.Camera;
import com.seltetra.newgeneration.common.MyAppLication;
import com.seltetra.newgeneration.common.ToastUtils;
import com.seltetra.newgeneration.superactivity.CenterBaseActivity;

import java.io.InputStream;

/**
 * 扫码页面
 */
public class ScalCodeActivity extends CenterBaseActivity implements QRCodeView.Delegate, View.OnClickListener {

    private  final String TAG  = ScalCodeActivity.class.getSimpleName() ;
    private ZXingView mZXingView;
    @Override
    protected void init() {
        super.init();
        inflateLaout(mActivity, R.layout.activity_layout_scal_code,"NewPageActivity");
        Head_hide_display(mActivity,false,true,false,false);
        include.setVisibility(View.GONE);
        findViewById(R.id.img_head_back).setOnClickListener(this);
        findViewById(R.id.tv_head_album).setOnClickListener(this);

        mZXingView = (ZXingView) findViewById(R.id.zxingview);
        // The delegate is set here, before onStart starts the camera, so the first scan result
        // already has a receiver.
        mZXingView.setDelegate(this);
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        mZXingView.startCamera();
        // Starts spotting and draws the scan box; onActivityResult calls showScanRect to bring the
        // box back after the album returns.
        mZXingView.startSpotAndShowRect();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    protected void head_rightBtnTow() {
        super.head_rightBtnTow();
        // Opens the same album picker as the album button in onClick.
        new Camera(ScalCodeActivity.this).pickFile();//响应点击右上角相册按钮，打开系统相册
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        setScalResult(result);//返回扫码结果
    }

    /**
     * The caller gets the text in the extra "scalCode" with result code 131; the activity finishes
     * at once, so only the first code read is returned.
     */
    private void setScalResult(String result) {
        Intent data = new Intent();
        data.putExtra("scalCode",result);
        setResult(131, data);
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = mZXingView.getScanBoxView().getTipText();
        // The leading newline puts the hint on its own line under the existing tip text.
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            // The contains checks mean repeated dark reports add the hint only once, and bright
            // reports remove it only when present.
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the tip back to the text before the hint, e.g. "Scan" followed by the hint
                // becomes "Scan" again.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.toast(this,"请在手机设置中开启相机权限！");
    }

    @Override
    protected void head_leftBtnTow() {
        super.head_leftBtnTow();
        MyAppLication.getInstance().backFinishActivity(1);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.img_head_back:
                MyAppLication.getInstance().backFinishActivity(1);
                break;
            case  R.id.tv_head_album:
                new Camera(ScalCodeActivity.this).pickFile();//响应点击右上角相册按钮，打开系统相册
                break;
        }
        MethodInfo.onClickEventEnd();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mZXingView.showScanRect();
        // Only request code 0 with data is decoded; any other result just reshows the scan box.
        if (requestCode == 0 && data != null) {
            if (null != data) {
                Uri uri = data.getData();
                // try-with-resources closes the stream; a null Uri, an unreadable file or a decode
                // error all reach the catch and show a toast.
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    Bitmap bitmap = BitmapFactoryInstrumentation.decodeStream(in);
                    mZXingView.decodeQRCode(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toast(this,"识别图片二维码失败,请稍后重试或直接扫码！");
                }
            }

        }
    }

    @Override
    public void onStop() {
        ActivityInfo.stopActivity();
        // Stops the camera whenever the screen is hidden; onStart starts it again.
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }
}
