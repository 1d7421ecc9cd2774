/*
 * Stand-in for the uni-app (weex) runtime, a host program that is not here: hands a module's
 * answer back to the JavaScript that called it. invoke answers once; invokeAndKeepAlive may answer
 * again.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
