/*
 * Gson fills the two fields from the JSON keys "Quality" and "WarnInfos", so the Java field names
 * need not match the keys.
 */
package com.seltetra.newgeneration.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The quality and warnings that Tencent OCR gives with an ID card.
 */
public class AdvancedInfo {
    @SerializedName("Quality")
    private String quality;
    @SerializedName("WarnInfos")
    private java.util.List<Integer> warnInfos;

    public String getQuality() {
        return quality;
    }

    public java.util.List<Integer> getWarnInfos() {
        return warnInfos;
    }
}
