/*
 * Asks the location manager for the cached fix of each enabled provider and keeps the one with the
 * smallest accuracy radius; it never requests a new fix.
 */
package com.seltetra.newgeneration.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Helpers shared by the uni-app modules.
 */
public class PublicUtils {

    /** The most accurate last-known location over all providers, or null when none has one. */
    public static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // getAccuracy is a radius in metres, so smaller is better: a fix at 20 replaces one at
            // 50, and on a tie the earlier provider's fix stays.
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        return best;
    }
}
