/*
 * Stand-in for the Tencent OCR SDK, a cloud recognition service that is not here. It keeps the configuration
 * and the last screen settings it was given, and answers a recognition only with what a run or a
 * test gave it beforehand (nextResponse and nextImageBase64, or nextErrorCode and nextMessage);
 * with nothing given, the recognition fails. Each answer is used once.
 */
package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;

public class OcrSDKKit {
    private static final OcrSDKKit INSTANCE = new OcrSDKKit();
    public static String nextResponse, nextImageBase64, nextRequestId = "";
    public static String nextErrorCode, nextMessage;
    public OcrSDKConfig config;
    public OcrType lastType;
    public CustomConfigUi lastUi;

    public static OcrSDKKit getInstance() {
        return INSTANCE;
    }

    public void initWithConfig(Context context, OcrSDKConfig config) {
        this.config = config;
    }

    /**
     * The listener hears before this returns, on the caller's thread, and no camera screen opens,
     * while the OCR SDK opens its capture screen and answers later.
     */
    public void startProcessOcr(Activity activity, OcrType type, CustomConfigUi ui, ISDKKitResultListener listener) {
        lastType = type;
        lastUi = ui;
        String response = nextResponse, image = nextImageBase64, requestId = nextRequestId;
        String errorCode = nextErrorCode, message = nextMessage;
        nextResponse = nextImageBase64 = nextErrorCode = nextMessage = null;
        nextRequestId = "";
        if (response != null) {
            listener.onProcessSucceed(response, image, requestId);
        } else {
            listener.onProcessFailed(errorCode != null ? errorCode : "OcrSdk.NoService",
                    message != null ? message : "识别服务不可用", requestId);
        }
    }
}
