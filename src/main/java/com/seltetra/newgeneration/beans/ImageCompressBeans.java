/*
 * Setter-only holder. The picture travels as one Base64 string in imageBase64, so that string is
 * about four thirds the size of the compressed bytes.
 */
package com.seltetra.newgeneration.beans;

/**
 * A compressed picture for the page: resultCode "1" with its Base64, or "0" with the error.
 */
public class ImageCompressBeans {
    private String resultCode;
    private String resultMessage;
    private String imageBase64;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }
}
