/*
 * Read-only view of the page's options. With no setters or constructor, every field stays null
 * unless filled by reflection, so getResponseObject() can return null.
 */
package com.seltetra.newgeneration.beans;

/**
 * The page's options for a Tencent face verification: resultCode "1" with the SDK's inputs.
 */
public class CloudFactResultBean {
    private String resultCode;
    private ResponseObject responseObject;

    public String getResultCode() {
        return resultCode;
    }

    public ResponseObject getResponseObject() {
        return responseObject;
    }

    /**
     * What the Tencent face SDK is started with.
     */
    public static class ResponseObject {
        /**
         * All nine values are strings handed over as they are. None is checked, trimmed or
         * converted here, and any of them may be null.
         */
        private String appid;
        private String sign;
        private String nonce;
        private String userId;
        private String orderNo;
        private String apiVersion;
        private String faceId;
        private String method;
        private String licence;

        public String getAppid() {
            return appid;
        }

        public String getSign() {
            return sign;
        }

        public String getNonce() {
            return nonce;
        }

        public String getUserId() {
            return userId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getApiVersion() {
            return apiVersion;
        }

        public String getFaceId() {
            return faceId;
        }

        public String getMethod() {
            return method;
        }

        public String getLicence() {
            return licence;
        }
    }
}
