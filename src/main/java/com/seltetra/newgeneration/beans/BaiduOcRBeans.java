/*
 * Three string fields filled by setters and never read here. The error code is kept as a string,
 * so it passes on exactly as given.
 */
package com.seltetra.newgeneration.beans;

/**
 * A failed Baidu recognition, for the page: the type asked for, the error code and message.
 */
public class BaiduOcRBeans {
    private String ocrType;
    private String resultCode;
    private String resultMessage;

    public void setOcrType(String ocrType) {
        this.ocrType = ocrType;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
