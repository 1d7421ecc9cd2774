/*
 * Setter-only holder of three strings: the result code, sign and errorMeaage. Nothing in the class
 * reads them.
 */
package com.seltetra.newgeneration.beans;

/**
 * The outcome of the Tencent face verification, for the page.
 */
public class CloudFaceBeans {
    private String resultCode;
    private String sign;
    private String errorMeaage;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setErrorMeaage(String errorMeaage) {
        this.errorMeaage = errorMeaage;
    }
}
