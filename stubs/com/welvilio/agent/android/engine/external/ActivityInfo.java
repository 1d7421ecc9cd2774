/*
 * Stand-in for the APM agent's activity tracing hooks (an outside monitoring service that is not
 * here). Every hook is empty: the app's lifecycle runs exactly as it would without the agent.
 */
package com.welvilio.agent.android.engine.external;

public class ActivityInfo {
    public static void startTraceActivity(String name) {}
    public static void endTraceActivity(String name) {}
    public static void onStartTrace(String name) {}
    public static void endStartTrace(String name) {}
    public static void onReStartTrace(String name) {}
    public static void resumeActivity(String name) {}
    public static void endResumeTrace(String name) {}
    public static void pauseActivity(String name) {}
    public static void endPauseActivity(String name) {}
    public static void stopActivity() {}
    public static void finishActivity(String name) {}
}
