/*
 * Replacement for the JS bridge library (not served): a Tencent X5 web view that carries calls
 * between the page and native handlers.
 *
 * The page side sends its calls the way the bridge's page script does: it opens "yy://..." to ask
 * native to fetch its queue, and answers the fetch by opening
 * "yy://return/_fetchQueue/" + a JSON array of messages. A message is
 * {"handlerName","data","callbackId"} for a call, or {"responseId","responseData"} for the answer
 * to a native call. Native sends its messages to the page through
 * "javascript:WebViewJavascriptBridge._handleMessageFromNative('...')".
 */
package com.github.lzyzsd.jsbridge.view;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.util.BridgeUtil;
import com.github.lzyzsd.jsbridge.viewhandler.BridgeHandler;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultClientHandler;
import com.github.lzyzsd.jsbridge.viewinterface.CallBackFunction;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler;
    private DefaultClientHandler clientHandler = new DefaultClientHandler();
    /** Messages sent before the first page finished loading; they go out when it has. */
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient());
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void setdDefaultClientHandler(DefaultClientHandler handler) {
        this.clientHandler = handler;
    }

    /** Calls the page's handler handlerName with data; its answer goes to responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject m = new JSONObject();
        try {
            if (handlerName != null) m.put("handlerName", handlerName);
            if (data != null) m.put("data", data);
            if (responseCallback != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                m.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        queueMessage(m);
    }

    private void queueMessage(JSONObject m) {
        if (startupMessages != null) {
            startupMessages.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    private void dispatchMessage(JSONObject m) {
        String json = m.toString().replace("\\", "\\\\").replace("'", "\\'");
        final String command = String.format(BridgeUtil.JS_HANDLE_MESSAGE, json);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(command);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(command);
                }
            });
        }
    }

    /** Handles the messages the page returned for a queue fetch (a JSON array). */
    void handleReturnData(String messagesJson) throws JSONException {
        JSONArray list = new JSONArray(messagesJson);
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            String responseId = m.optString("responseId", null);
            if (responseId != null) {
                CallBackFunction function = responseCallbacks.remove(responseId);
                if (function != null) {
                    function.onCallBack(m.optString("responseData", null));
                }
                continue;
            }
            final String callbackId = m.optString("callbackId", null);
            CallBackFunction responseFunction = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId == null) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        throw new IllegalArgumentException(e);
                    }
                    queueMessage(response);
                }
            };
            String handlerName = m.optString("handlerName", null);
            BridgeHandler handler = handlerName != null && messageHandlers.containsKey(handlerName)
                    ? messageHandlers.get(handlerName) : defaultHandler;
            if (handler != null) {
                handler.handler(handlerName, m.optString("data", null), responseFunction);
            }
        }
    }

    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
                String data = url.substring(BridgeUtil.YY_RETURN_DATA.length());
                try {
                    handleReturnData(URLDecoder.decode(data, "UTF-8"));
                } catch (Exception e) {
                    android.util.Log.e("BridgeWebView", "bad bridge message: " + data, e);
                }
                return true;
            }
            if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
                loadUrl(BridgeUtil.JS_FETCH_QUEUE);
                return true;
            }
            clientHandler.shouldOverrideUrlLoading(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // No bridge script is put into the page here, so the page must define
            // WebViewJavascriptBridge itself; the library's client injects its own script before
            // it sends the startup messages.
            List<JSONObject> pending = startupMessages;
            startupMessages = null;
            if (pending != null) {
                for (JSONObject m : pending) {
                    dispatchMessage(m);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            clientHandler.onReceivedError(view, errorCode, description);
        }
    }
}
