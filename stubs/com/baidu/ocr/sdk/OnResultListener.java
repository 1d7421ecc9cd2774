/*
 * Stand-in for the Baidu OCR SDK, a cloud recognition service that is not here. The outcome of one request.
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
