/*
 * Replacement for the JS bridge library (not served): the page's title, and the end of its load.
 */
package com.github.lzyzsd.jsbridge.viewhandler;

public class GetTitleHandler {
    public void handlerTitle(String title) {
    }

    public void htmlLoadEnd() {
    }
}
