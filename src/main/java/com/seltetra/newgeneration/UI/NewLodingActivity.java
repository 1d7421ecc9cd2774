/*
 * Picks one next screen from two stored preferences, starts it, then finishes so the back button
 * cannot return to this page.
 */
package com.seltetra.newgeneration.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.tab.MainActivity;

/**
 * The loading page, where the app starts: the consent screen on the first run, then the login page
 * while no login is stored, else the main screen.
 */
public class NewLodingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next;
        // "isFirst" defaults to true, so a fresh install with nothing stored always goes to
        // PermissionActivity first.
        if (Utility.getSharedPreferences(this, "isFirst", true)) {
            next = PermissionActivity.class;
        } else if (Utility.getSharedPreferences(this, "LoginData").isEmpty()) {
            next = LoginActivity.class;
        } else {
            next = MainActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
