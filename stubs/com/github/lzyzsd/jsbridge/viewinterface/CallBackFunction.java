/*
 * Replacement for the JS bridge library (not served): the answer to one bridge call.
 */
package com.github.lzyzsd.jsbridge.viewinterface;

public interface CallBackFunction {
    void onCallBack(String data);
}
