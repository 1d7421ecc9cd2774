/*
 * Checks the AppStateMonitor singleton's reports. Background is reported only after a 30-second
 * delay, which a return to visibility cancels. Foreground is reported when an activity is visible
 * again. Background is reported at once when the name passed is ACTION_SCREEN_OFF.
 */
package com.welvilio.appstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStateMonitorTest {
    @Test
    public void backgroundIsReportedAfterThirtySecondsUnlessTheAppComesBack() {
        AppStateMonitor monitor = AppStateMonitor.getInstance();
        final List<String> heard = new ArrayList<>();
        AppStateListener listener = new AppStateListener() {
            @Override
            public void onForeground() {
                heard.add("foreground");
            }

            @Override
            public void onBackground() {
                heard.add("background");
            }
        };
        // The listener is added twice yet each event is heard once, so duplicates are ignored.
        monitor.addListener(listener);
        monitor.addListener(listener);
        monitor.onActivityVisible("Main");

        monitor.onActivityNotVisible("Main");
        // 29 seconds is still short of the 30-second delay, so nothing is heard yet.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertTrue(heard.isEmpty());
        monitor.onActivityVisible("Main");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue("a quick return cancels it", heard.isEmpty());
        assertTrue(monitor.isInForeground());

        monitor.onActivityNotVisible("Main");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("[background]", heard.toString());
        assertFalse(monitor.isInForeground());
        monitor.onActivityVisible("Login");
        ShadowLooper.idleMainLooper();
        assertEquals("[background, foreground]", heard.toString());

        monitor.onActivityNotVisible("ACTION_SCREEN_OFF");
        ShadowLooper.idleMainLooper();
        assertEquals("screen off: at once", "[background, foreground, background]", heard.toString());
        // The singleton outlives this test, so the listener is removed to keep it from hearing
        // later tests.
        monitor.removeListener(listener);
    }
}
