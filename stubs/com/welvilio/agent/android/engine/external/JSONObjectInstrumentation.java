/*
 * Stand-in for the APM agent's JSONObject wrapper: returns what the wrapped call returns.
 */
package com.welvilio.agent.android.engine.external;

import org.json.JSONObject;

public class JSONObjectInstrumentation {
    public static String toString(JSONObject json) {
        return json.toString();
    }
}
