/*
 * Stand-in for the Tencent OCR SDK, a cloud recognition service that is not here.
 */
package com.tencent.ocr.sdk.common;

public enum OcrType {
    BankCardOCR, IDCardOCR_FRONT, IDCardOCR_BACK
}
