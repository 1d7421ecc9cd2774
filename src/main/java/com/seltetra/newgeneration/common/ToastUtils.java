/*
 * Shows a message as a short-duration toast; the calling thread needs a looper, usually the main
 * one.
 */
package com.seltetra.newgeneration.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {
    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
