package com.seltetra.newgeneration.tab;

import android.app.Application;

import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.Utility;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the main screen as Android does, logged in, with the web base on loopback.
 */
public abstract class MainScreenHost {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void start() {
        Constants.URL = "http://127.0.0.1:1";
        Constants.LOGINBACK = "0";
        Utility.addSharedPreferences(app, "LoginData", "A1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }
}
