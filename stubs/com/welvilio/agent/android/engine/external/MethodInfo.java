/*
 * Stand-in for the APM agent's click and item-click hooks (an outside monitoring service that is
 * not here). Every hook is empty.
 */
package com.welvilio.agent.android.engine.external;

import android.view.View;

public class MethodInfo {
    public static void onClickEventEnter(View view, Object owner) {}
    public static void onClickEventEnd() {}
    public static void onItemClickEnter(View view, int position, Object owner) {}
    public static void onItemClickEnd() {}
}
