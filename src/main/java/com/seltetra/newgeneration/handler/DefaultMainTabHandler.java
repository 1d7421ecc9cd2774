/*
 * Offers a setType that does nothing here; only a subclass that overrides it changes a tab.
 */
package com.seltetra.newgeneration.handler;

/**
 * Asks the main screen to change tab: 0 returns to the previous tab, any other value opens the
 * fourth. The main screen overrides setType to do it.
 */
public class DefaultMainTabHandler {
    public void setType(int type) {
    }
}
