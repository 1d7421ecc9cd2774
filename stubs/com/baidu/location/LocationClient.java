/*
 * Stand-in for the Baidu location SDK; the location is a device, absent here. Once started, the client hands its listeners
 * each fix that a run or a test gives (deliver), until it is stopped.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** The clients that are started now. */
    public static final List<LocationClient> started = new ArrayList<>();
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    public LocationClientOption option;

    public LocationClient(Context context) {
    }

    /**
     * The option is only stored: scanSpan and the other settings change nothing here, while the
     * real client asks for fixes by them.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started.contains(this)) {
            started.add(this);
        }
    }

    public void stop() {
        started.remove(this);
    }

    /** A fix from the device (null when it has none). */
    public static void deliver(BDLocation location) {
        for (LocationClient client : new ArrayList<>(started)) {
            for (BDAbstractLocationListener listener : client.listeners) {
                listener.onReceiveLocation(location);
            }
        }
    }
}
