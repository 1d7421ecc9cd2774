/*
 * Replacement for the JS bridge library (not served): the URL protocol of the page side, and the
 * progress dialog that requests show.
 */
package com.github.lzyzsd.jsbridge.util;

import android.app.ProgressDialog;
import android.content.Context;

public class BridgeUtil {
    /** The page asks native to fetch its queued messages by opening this address. */
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    /** The page answers the fetch by opening this address followed by its messages as JSON. */
    public static final String YY_RETURN_DATA = "yy://return/_fetchQueue/";
    public static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";

    public ProgressDialog showProgressBar(Context context, String prompt) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(prompt);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }
}
