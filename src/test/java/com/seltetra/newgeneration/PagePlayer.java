/*
 * Drives a BridgeWebView in Robolectric tests by calling the WebViewClient and WebChromeClient of
 * the system WebView it wraps, reached through that view's shadow. After each callback it idles
 * the main looper so that work posted by the callback runs. Native's messages to the page arrive
 * as javascript: URL loads, so the shadow's last loaded URL holds both the page address that
 * lastUrl reads and the latest reply that lastMessage parses. call sends one message through send
 * and open, then matches the reply by its callbackId.
 */
package com.seltetra.newgeneration;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.view.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;

/**
 * Plays a bridge page under Robolectric, which runs no JavaScript: it sends into the bridge what the
 * bridge's page script would send, and reads what native sent back to the page.
 */
public class PagePlayer {
    /**
     * lastMessage strips this prefix and the trailing "');" to get the JSON that native sent.
     */
    private static final String TO_PAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
    /**
     * Static, so it is shared by every call in the JVM and never reset; each call gets a new id,
     * so a reply left over from an earlier call cannot match.
     */
    private static int ids;

    /**
     * Searches depth-first in child order and returns the first BridgeWebView it finds, or null
     * when the tree has none.
     */
    public static BridgeWebView find(View view) {
        if (view instanceof BridgeWebView) {
            return (BridgeWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BridgeWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The system web view inside the X5 view (X5's core is absent here). */
    public static WebView inner(BridgeWebView page) {
        // The cast holds only while getView returns the system WebView, which is the case when
        // X5's core is absent.
        return (WebView) page.getView();
    }

    public static String lastUrl(BridgeWebView page) {
        // Robolectric records the last loadUrl, and native's sends to the page are loadUrl calls
        // too, so after a call this is the reply, not the page address.
        return shadowOf(inner(page)).getLastLoadedUrl();
    }

    /** The page finished loading and reached 100%. */
    public static void loaded(BridgeWebView page) {
        WebView view = inner(page);
        // onPageFinished runs before progress reaches 100, and the looper is idled after both so
        // that anything the handlers posted has run before the caller checks.
        shadowOf(view).getWebViewClient().onPageFinished(view, lastUrl(page));
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        ShadowLooper.idleMainLooper();
    }

    /** The page opens url (a link, or the bridge's own protocol). */
    public static boolean open(BridgeWebView page, String url) {
        WebView view = inner(page);
        // The result is what the client returned; true means it took the URL itself rather than
        // letting the view load it.
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        ShadowLooper.idleMainLooper();
        return handled;
    }

    /** The page fails to load. */
    public static void error(BridgeWebView page, int code, String description) {
        WebView view = inner(page);
        shadowOf(view).getWebViewClient().onReceivedError(view, code, description, lastUrl(page));
        ShadowLooper.idleMainLooper();
    }

    /** Sends the page's messages (a JSON array) as the answer to the bridge's queue fetch. */
    public static void send(BridgeWebView page, JSONArray messages) throws Exception {
        // The JSON is URL-encoded so that it fits in the URL; for example, an empty array goes out
        // as "%5B%5D" after the fetch-queue prefix.
        open(page, "yy://return/_fetchQueue/" + URLEncoder.encode(messages.toString(), "UTF-8"));
    }

    /**
     * The page calls the native handler with data; returns the answer native sent to this call, or
     * null when it sent none.
     */
    public static String call(BridgeWebView page, String handlerName, String data) throws Exception {
        // The first call in a run gets "cb_1", the next "cb_2", and so on.
        String callbackId = "cb_" + (++ids);
        JSONObject m = new JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", callbackId);
        send(page, new JSONArray().put(m));
        JSONObject answer = lastMessage(page);
        // If the last load is a reply to some other call, or is not a reply at all, this returns
        // null rather than a wrong answer.
        return answer != null && callbackId.equals(answer.optString("responseId")) ? answer.optString("responseData") : null;
    }

    /** The last message native sent to the page, or null when the last load was not one. */
    public static JSONObject lastMessage(BridgeWebView page) throws Exception {
        String url = lastUrl(page);
        if (url == null || !url.startsWith(TO_PAGE)) {
            return null;
        }
        // Takes the text between the prefix and the last three characters, which must be "');".
        String json = url.substring(TO_PAGE.length(), url.length() - "');".length());
        // Turns each \' back into ' and each \\ back into a single backslash before parsing.
        return new JSONObject(json.replace("\\'", "'").replace("\\\\", "\\"));
    }
}
