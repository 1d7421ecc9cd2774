/*
 * Replacement for the JS bridge library (not served): what the bridge's web view client hands on
 * to the app: the links a page opens and the page's load errors.
 */
package com.github.lzyzsd.jsbridge.viewhandler;

import com.tencent.smtt.sdk.WebView;

public class DefaultClientHandler {
    /** A link the page opened; the bridge does not load it in place. */
    public void shouldOverrideUrlLoading(String url) {
    }

    /** A load error of the page, with the web view's error code and description. */
    public void onReceivedError(WebView view, int errorCode, String description) {
        onReceivedError();
    }

    public void onReceivedError() {
    }
}
