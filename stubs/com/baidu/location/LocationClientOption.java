/*
 * Stand-in for the Baidu location SDK; the location is a device, absent here. How locations are asked for.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    public LocationMode locationMode;
    public String coorType;
    public int scanSpan, wifiCacheTimeOut;
    public boolean locationNotify, ignoreKillProcess, ignoreCacheException, enableSimulateGps, isNeedAddress;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }

    public void setCoorType(String type) { coorType = type; }

    public void setScanSpan(int span) { scanSpan = span; }

    public void setLocationNotify(boolean notify) { locationNotify = notify; }

    public void setIgnoreKillProcess(boolean ignore) { ignoreKillProcess = ignore; }

    public void SetIgnoreCacheException(boolean ignore) { ignoreCacheException = ignore; }

    public void setWifiCacheTimeOut(int timeOut) { wifiCacheTimeOut = timeOut; }

    public void setEnableSimulateGps(boolean enable) { enableSimulateGps = enable; }

    public void setIsNeedAddress(boolean need) { isNeedAddress = need; }
}
