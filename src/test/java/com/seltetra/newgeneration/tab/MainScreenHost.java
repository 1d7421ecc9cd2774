/*
 * Base for main-screen tests. Before each test it points the server base at loopback port 1,
 * stores the login "A1", and builds MainActivity through create, start and resume. Subclasses then
 * work with main and controller, and can use pullReloadsOnce on a tab fragment that holds a
 * BridgeWebView and a swipeRefresh layout.
 */
package com.seltetra.newgeneration.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.seltetra.newgeneration.PagePlayer;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.Utility;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Starts the main screen as Android does, logged in, with the web base on loopback.
 */
public abstract class MainScreenHost {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void start() {
        // Port 1 on loopback normally refuses connections, so page loads fail quickly instead of
        // reaching a network.
        Constants.URL = "http://127.0.0.1:1";
        Constants.LOGINBACK = "0";
        Utility.addSharedPreferences(app, "LoginData", "A1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Pulls the tab's page down: it reloads once, and the spinner ends when the load ends. */
    protected static void pullReloadsOnce(Fragment tab) throws Exception {
        BridgeWebView page = PagePlayer.find(tab.getView());
        WebView inner = PagePlayer.inner(page);
        int reloads = shadowOf(inner).getReloadInvocations();
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipeRefresh);
        // mListener is private, so reflection fetches the listener to call onRefresh directly. The
        // spinner is turned on first so the test can check that it is turned off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(reloads + 1, shadowOf(inner).getReloadInvocations());
        // After PagePlayer.loaded the spinner must be off.
        PagePlayer.loaded(page);
        assertFalse(swipe.isRefreshing());
    }
}
