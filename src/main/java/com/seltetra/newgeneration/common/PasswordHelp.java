/*
 * Stores one string under a fixed key in a private preferences file and reads it back; the read
 * gives an empty string when nothing was saved.
 */
package com.seltetra.newgeneration.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps what the login page sent on a successful login, so that logging out can clear it.
 */
public class PasswordHelp {
    private static final String FILE = "password";
    private static final String KEY = "loginInfo";

    public static void savePassword(Context context, String loginInfo) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // commit writes synchronously, so a read right after it sees the value.
        sp.edit().putString(KEY, loginInfo).commit();
    }

    public static String readPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return sp.getString(KEY, "");
    }
}
