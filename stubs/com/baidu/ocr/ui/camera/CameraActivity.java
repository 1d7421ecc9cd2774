/*
 * Stand-in for the Baidu OCR SDK, a cloud recognition service that is not here. Its camera screen: the camera is a device, absent
 * here. It shows what it would take; a run or a test plays the camera by writing the picture to
 * "outputFilePath" and finishing it with RESULT_OK and the "contentType".
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CameraActivity extends Activity {
    /**
     * Shows only a label: unlike the SDK's camera screen, it takes no picture and never finishes
     * by itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("OCR camera: " + getIntent().getStringExtra("contentType"));
        setContentView(text);
    }
}
