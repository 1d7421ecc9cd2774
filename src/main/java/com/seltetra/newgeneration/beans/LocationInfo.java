/*
 * Setter-only holder of eight strings, the address parts and coordinates. Nothing in the class
 * reads them back.
 */
package com.seltetra.newgeneration.beans;

/**
 * Where the device is, for the page: code "1" with the address, or "0" when none was found.
 */
public class LocationInfo {
    private String code;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNum;
    /**
     * Longitude and latitude are strings, so a number must be formatted before it is set. The
     * class checks neither range nor format.
     */
    private String longitude;
    private String latitude;

    public void setCode(String code) {
        this.code = code;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
