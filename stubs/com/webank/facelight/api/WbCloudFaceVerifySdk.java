/*
 * Stand-in for the Tencent (WeBank) face verification SDK, a cloud service that is not here. It keeps the inputs it was
 * started with and answers only with what a run or a test gave it beforehand: a login error
 * (nextLoginError) or a verification result (nextResult); with nothing given, the login fails and
 * nothing is verified. Each answer is used once.
 */
package com.webank.facelight.api;

import android.content.Context;
import android.os.Bundle;

import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    public static WbFaceError nextLoginError;
    public static WbFaceVerifyResult nextResult;
    public InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /**
     * Login succeeds only when nextResult is waiting and no login error was set; no network login
     * is made, and the listener hears before this returns.
     */
    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        inputData = (InputData) data.getSerializable("inputData");
        WbFaceError error = nextLoginError;
        nextLoginError = null;
        if (error == null && nextResult == null) {
            error = new WbFaceError("WBFaceErrorDomainLoginNetwork", "41000", "login failed", "未验证：刷脸服务不可用");
        }
        if (error != null) {
            listener.onLoginFailed(error);
        } else {
            listener.onLoginSuccess();
        }
    }

    /**
     * No face screen opens: the waiting result, or null, goes to onFinish at once.
     */
    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        WbFaceVerifyResult result = nextResult;
        nextResult = null;
        listener.onFinish(result);
    }

    public static class InputData implements Serializable {
        public final String faceId, orderNo, appId, apiVersion, nonce, userId, sign, licence;
        public final FaceVerifyStatus.Mode mode;

        public InputData(String faceId, String orderNo, String appId, String apiVersion, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String licence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.apiVersion = apiVersion;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.licence = licence;
        }
    }
}
