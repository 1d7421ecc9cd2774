/*
 * Activity entry point that subclasses PandoraEntry and passes the persistable-state onCreate
 * variant to the superclass without adding behavior.
 */
package com.seltetra.newgeneration.UI;

import android.os.Bundle;
import android.os.PersistableBundle;

import io.dcloud.PandoraEntry;

public class PandoraEntry2 extends PandoraEntry {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }
}
