/*
 * Installs itself as a BridgeWebView's chrome client and turns two page events into callbacks.
 * Each received title goes to the GetTitleHandler. Reaching full progress stops a running
 * pull-to-refresh and tells the handler the HTML has loaded. The three setBridgeWebChromeClient
 * overloads chain, each adding one piece: first the client, then the refresh layout, then a
 * listener that reloads the view on a pull.
 */
package com.seltetra.newgeneration.View;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.GetTitleHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client of the bridge pages: hands the page title and the end of the load to the title
 * handler, and ends the pull-to-refresh when the load is done; with the activity, a pull reloads the page.
 */
public class BridgeWebChromeClient extends WebChromeClient {
    private GetTitleHandler titleHandler;
    private SwipeRefreshLayout swipeRefresh;

    public void setBridgeWebChromeClient(BridgeWebView webView) {
        webView.setWebChromeClient(this);
    }

    public void setBridgeWebChromeClient(BridgeWebView webView, SwipeRefreshLayout swipeRefresh) {
        this.swipeRefresh = swipeRefresh;
        setBridgeWebChromeClient(webView);
    }

    /**
     * swipeRefresh must not be null here, since the refresh listener is set on it directly.
     */
    public void setBridgeWebChromeClient(BridgeWebView webView, SwipeRefreshLayout swipeRefresh, Activity activity) {
        setBridgeWebChromeClient(webView, swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
    }

    /**
     * Can be set before or after installing the client, because both callbacks check it for null
     * at the moment they fire.
     */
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
        // Only the exact value 100 counts as done. Lower progress values go to super and are
        // otherwise ignored.
        if (newProgress == 100) {
            // The isRefreshing check means a load that was not started by a pull, such as the
            // first load, leaves the layout untouched.
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            if (titleHandler != null) {
                titleHandler.htmlLoadEnd();
            }
        }
    }
}
