/*
 * Stand-in for the ID card camera screen (the camera is a device, absent here). It shows which side
 * it would take; a run or a test plays the camera by finishing it with RESULT_CODE and the
 * picture's path under IMAGE_PATH.
 */
package com.example.idcardcamera.camera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CameraActivity extends Activity {
    /**
     * Shows only a label: unlike the library's camera screen, it takes no picture and never
     * finishes by itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("ID card camera, type " + getIntent().getIntExtra(IDCardCamera.TAKE_TYPE, 0));
        setContentView(text);
    }
}
