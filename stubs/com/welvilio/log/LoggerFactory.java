/*
 * Replacement for the APM agent's logger factory (not served): one logger to android.util.Log.
 */
package com.welvilio.log;

public class LoggerFactory {
    private static final Logger LOGGER = new Logger();

    public static Logger getLogger() {
        return LOGGER;
    }
}
