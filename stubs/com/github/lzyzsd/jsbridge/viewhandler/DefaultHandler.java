/*
 * Replacement for the JS bridge library (not served): answers a page call that no registered
 * handler takes with an empty answer, so the page's callback still runs.
 */
package com.github.lzyzsd.jsbridge.viewhandler;

import com.github.lzyzsd.jsbridge.viewinterface.CallBackFunction;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String handlerName, String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
