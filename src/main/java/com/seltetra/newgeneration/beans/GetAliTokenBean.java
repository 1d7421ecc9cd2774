/*
 * Read-only: code, msg and a nested DataBean, all null unless filled by reflection.
 */
package com.seltetra.newgeneration.beans;

/**
 * The face server's answer to a token request: code "0000" with the token, or the error.
 */
public class GetAliTokenBean {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The verification token and its supplier.
     */
    public static class DataBean {
        /**
         * The token is reachable only through getData(), which returns null when no data was
         * filled, so callers need a null check first.
         */
        private String token;
        private String supplier;

        public String getToken() {
            return token;
        }

        public String getSupplier() {
            return supplier;
        }
    }
}
