/*
 * Stand-in for the Baidu location SDK; the location is a device, absent here.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
