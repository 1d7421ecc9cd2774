/*
 * Two read-only strings, code and msg. With no setters, they stay null unless filled by
 * reflection.
 */
package com.seltetra.newgeneration.beans;

/**
 * The face server's answer to a result request.
 */
public class GetAliFaceResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
