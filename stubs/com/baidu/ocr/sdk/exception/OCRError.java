/*
 * Stand-in for the Baidu OCR SDK, a cloud recognition service that is not here. A failed request: its error code and log id; a service's error carries no underlying cause.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    private final int errorCode;
    private final long logId;

    public OCRError(int errorCode, String message, long logId) {
        super(message);
        this.errorCode = errorCode;
        this.logId = logId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getLogId() {
        return logId;
    }
}
