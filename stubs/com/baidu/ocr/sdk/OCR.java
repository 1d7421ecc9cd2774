/*
 * Stand-in for the Baidu OCR SDK, a cloud recognition service that is not here. It answers only with what a run or a
 * test gave it beforehand: the granted token (nextToken), the recognised card (nextIdCard,
 * nextBankCard) or the error (nextError); with nothing given, a request fails. Each answer is used
 * once. The license is the token granted in this process.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {
    private static final OCR INSTANCE = new OCR();
    public static String nextToken;
    public static IDCardResult nextIdCard;
    public static BankCardResult nextBankCard;
    public static OCRError nextError;
    public IDCardParams lastIdCardParams;
    public BankCardParams lastBankCardParams;
    private String license;

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The keys are ignored and no request is made, so the listener is called before this returns;
     * the real SDK answers only once the service has replied.
     */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        String token = nextToken;
        nextToken = null;
        if (token != null) {
            license = token;
            listener.onResult(new AccessToken(token));
        } else {
            listener.onError(takeError());
        }
    }

    public String getLicense() {
        return license;
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        lastIdCardParams = params;
        IDCardResult result = nextIdCard;
        nextIdCard = null;
        if (result != null) {
            listener.onResult(result);
        } else {
            listener.onError(takeError());
        }
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        lastBankCardParams = params;
        BankCardResult result = nextBankCard;
        nextBankCard = null;
        if (result != null) {
            listener.onResult(result);
        } else {
            listener.onError(takeError());
        }
    }

    private static OCRError takeError() {
        OCRError error = nextError != null ? nextError : new OCRError(283501, "识别服务不可用", 0);
        nextError = null;
        return error;
    }
}
