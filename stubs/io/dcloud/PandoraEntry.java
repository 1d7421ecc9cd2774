/*
 * Stand-in for the uni-app runtime's entry activity (the runtime, a host program, is not here): a
 * plain activity that starts nothing.
 */
package io.dcloud;

import android.app.Activity;

public class PandoraEntry extends Activity {
}
