/*
 * Setter-only holder of four strings describing the app and the device. Nothing here reads or
 * checks them.
 */
package com.seltetra.newgeneration.beans;

/**
 * What the app tells the login page about itself after a login.
 */
public class LoginSetPushResponse {
    private String appNum;
    /**
     * deviceId is stored exactly as given; the class neither generates nor validates an
     * identifier.
     */
    private String deviceId;
    private String systemNum;
    private String systemType;

    public void setAppNum(String appNum) {
        this.appNum = appNum;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSystemNum(String systemNum) {
        this.systemNum = systemNum;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
