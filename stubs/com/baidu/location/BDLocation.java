/*
 * Stand-in for the Baidu location SDK; the location is a device, absent here. A location fix: its type (61 GPS,
 * 161 network, 62 no valid fix, 63 network error, 167 server error), address and position.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;
    private final int locType;
    private final String addrStr;
    private final double latitude, longitude;

    public BDLocation(int locType, String addrStr, double latitude, double longitude) {
        this.locType = locType;
        this.addrStr = addrStr;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() { return locType; }

    public String getAddrStr() { return addrStr; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }
}
