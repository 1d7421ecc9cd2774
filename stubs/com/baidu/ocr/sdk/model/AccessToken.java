/*
 * Stand-in for the Baidu OCR SDK, a cloud recognition service that is not here. The access token that the service grants.
 */
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
