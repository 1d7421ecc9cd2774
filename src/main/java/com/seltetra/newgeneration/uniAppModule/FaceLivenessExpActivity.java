/*
 * Builds its screen in code from one TextView rather than a layout and sets no result itself, so a
 * caller sees RESULT_CANCELED unless something else finishes it with a result.
 */
package com.seltetra.newgeneration.uniAppModule;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Baidu liveness screen (its SDK and the camera, a device, are not here). It shows
 * what it is for; a run or a test plays the liveness check by finishing it with RESULT_OK and the
 * "resultObject" that the page gets.
 */
public class FaceLivenessExpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("活体检测");
        setContentView(text);
    }
}
