/*
 * Stand-in for the Tencent OCR SDK, a cloud recognition service that is not here. The outcome of one recognition.
 */
package com.tencent.ocr.sdk.common;

public interface ISDKKitResultListener {
    void onProcessSucceed(String response, String srcBase64Image, String requestId);

    void onProcessFailed(String errorCode, String message, String requestId);
}
