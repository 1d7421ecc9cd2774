/*
 * Declares the two callbacks of a foreground and background listener; an implementer must provide
 * both.
 */
package com.welvilio.appstate;

/**
 * Hears when the application comes to the foreground or goes to the background.
 */
public interface AppStateListener {
    void onForeground();

    void onBackground();
}
