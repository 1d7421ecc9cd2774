/*
 * Replacement for the pull-to-refresh library's web view (not served); the app only declares a
 * field of this type.
 */
package com.andview.refreshview.view;

import android.content.Context;
import android.webkit.WebView;

public class XWebView extends WebView {
    public XWebView(Context context) {
        super(context);
    }
}
