/*
 * Write-only holder. Setters fill a result code, a message and a nested code and message, and
 * nothing in the class reads them back.
 */
package com.seltetra.newgeneration.beans;

/**
 * The outcome of the Alibaba face verification, for the page.
 */
public class AliFaceBean {
    private String resultCode;
    private String resultMsg;
    private DataBean data;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The verification result: its code and message.
     */
    public static class DataBean {
        /**
         * code is an int here, unlike the String resultCode of the outer class.
         */
        private int code;
        private String msg;

        public void setCode(int code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
