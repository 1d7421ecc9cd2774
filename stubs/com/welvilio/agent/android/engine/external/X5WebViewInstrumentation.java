/*
 * Stand-in for the APM agent's web view hooks (an outside monitoring service that is not here).
 * Every hook is empty.
 */
package com.welvilio.agent.android.engine.external;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

public class X5WebViewInstrumentation {
    public static void webViewPageFinished(WebView view, String url) {}
    public static void setProgressChanged(WebView view, int progress) {}
    public static void onReceivedError(WebView view, int code, String description, String url) {}
    public static void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {}
    public static void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {}
    public static void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {}
}
