/*
 * Stand-in for the Tencent OCR SDK, a cloud recognition service that is not here. Its keys and what a recognition looks for.
 */
package com.tencent.ocr.sdk.common;

public class OcrSDKConfig {
    public final String secretId, secretKey, tempToken;
    public OcrType ocrType;
    public OcrModeType modeType;
    public boolean copyWarn, quality, reshootWarn, detectPsWarn, tempIdWarn;

    private OcrSDKConfig(String secretId, String secretKey, String tempToken) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.tempToken = tempToken;
    }

    public static Builder newBuilder(String secretId, String secretKey, String tempToken) {
        return new Builder(new OcrSDKConfig(secretId, secretKey, tempToken));
    }

    public static class Builder {
        private final OcrSDKConfig config;

        Builder(OcrSDKConfig config) { this.config = config; }

        public Builder ocrType(OcrType type) { config.ocrType = type; return this; }

        public Builder setCopyWarn(boolean b) { config.copyWarn = b; return this; }

        public Builder setQuality(boolean b) { config.quality = b; return this; }

        public Builder setReshootWarn(boolean b) { config.reshootWarn = b; return this; }

        public Builder setDetectPsWarn(boolean b) { config.detectPsWarn = b; return this; }

        public Builder setTempIdWarn(boolean b) { config.tempIdWarn = b; return this; }

        public Builder setModeType(OcrModeType type) { config.modeType = type; return this; }

        public OcrSDKConfig build() { return config; }
    }
}
