package com.seltetra.newgeneration.View;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.GetTitleHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client of the bridge pages: hands the page title and the end of the load to the title
 * handler, and ends the pull-to-refresh when the load is done.
 */
public class BridgeWebChromeClient extends WebChromeClient {
    private GetTitleHandler titleHandler;
    private MySwiperefreshLayout swipeRefresh;

    public void setBridgeWebChromeClient(BridgeWebView webView) {
        webView.setWebChromeClient(this);
    }

    public void setBridgeWebChromeClient(BridgeWebView webView, MySwiperefreshLayout swipeRefresh) {
        this.swipeRefresh = swipeRefresh;
        setBridgeWebChromeClient(webView);
    }

    public void setBridgeWebChromeClient(BridgeWebView webView, MySwiperefreshLayout swipeRefresh, Activity activity) {
        setBridgeWebChromeClient(webView, swipeRefresh);
    }

    public void setTitleHandler(GetTitleHandler titleHandler) {
        this.titleHandler = titleHandler;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleHandler != null) {
            titleHandler.handlerTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            if (titleHandler != null) {
                titleHandler.htmlLoadEnd();
            }
        }
    }
}
