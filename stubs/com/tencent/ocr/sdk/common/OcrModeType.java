/*
 * Stand-in for the Tencent OCR SDK, a cloud recognition service that is not here.
 */
package com.tencent.ocr.sdk.common;

public enum OcrModeType {
    OCR_DETECT_MANUAL
}
