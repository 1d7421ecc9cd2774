/*
 * Stand-in for the Baidu OCR SDK, a cloud recognition service that is not here. Loads its native quality control: here nothing
 * is loaded and nothing fails, unless a run or a test gives the error (nextErrorCode).
 */
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {
    public static Integer nextErrorCode;

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String license, CameraNativeInitCallback callback) {
        Integer code = nextErrorCode;
        nextErrorCode = null;
        if (code != null) {
            callback.onError(code, new IllegalStateException("native init failed: " + code));
        }
    }

    /**
     * Does nothing here; the SDK's release frees what its init loaded.
     */
    public static void release() {
    }
}
