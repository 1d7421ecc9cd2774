/*
 * Stand-in for the Alibaba real-person verification SDK, a cloud service that is not here. It answers only with the result that a run
 * or a test gave it beforehand (nextResult); with none given, the person is not verified. Each
 * answer is used once.
 */
package com.alibaba.security.realidentity;

import android.content.Context;

public class RPVerify {
    public static RPResult nextResult;
    public static String lastToken;

    /**
     * Answers at once, before returning, and shows no screen; the real SDK calls onFinish after
     * its verification screen closes.
     */
    public static void startByNative(Context context, String token, RPEventListener listener) {
        lastToken = token;
        RPResult result = nextResult != null ? nextResult : RPResult.AUDIT_NOT;
        nextResult = null;
        listener.onFinish(result, String.valueOf(result.code), result.message);
    }
}
