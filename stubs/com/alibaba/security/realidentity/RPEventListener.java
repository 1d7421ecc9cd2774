/*
 * Stand-in for the Alibaba real-person verification SDK, a cloud service that is not here.
 */
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult result, String code, String message);
}
