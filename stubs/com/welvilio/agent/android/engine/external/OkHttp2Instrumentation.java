/*
 * Stand-in for the APM agent's okhttp 2 wrapper: returns what the wrapped call returns.
 */
package com.welvilio.agent.android.engine.external;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class OkHttp2Instrumentation {
    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
