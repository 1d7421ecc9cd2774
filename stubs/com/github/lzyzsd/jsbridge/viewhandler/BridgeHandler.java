/*
 * Replacement for the JS bridge library (not served): a native handler of page calls. It gets the
 * handler name the page called, the data it sent, and the function that answers the page.
 */
package com.github.lzyzsd.jsbridge.viewhandler;

import com.github.lzyzsd.jsbridge.viewinterface.CallBackFunction;

public interface BridgeHandler {
    void handler(String handlerName, String data, CallBackFunction function);
}
