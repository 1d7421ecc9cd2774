/*
 * Starts the system picker for any image; the chosen picture's Uri comes back to the same activity
 * that was passed in.
 */
package com.seltetra.newgeneration.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Picks a picture from the system album; the activity gets it in onActivityResult for request 0.
 */
public class Camera {
    private final Activity activity;

    public Camera(Activity activity) {
        this.activity = activity;
    }

    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 0 is what onActivityResult must match; any other request using 0 on the
        // same activity cannot be told apart from this one.
        activity.startActivityForResult(intent, 0);
    }
}
