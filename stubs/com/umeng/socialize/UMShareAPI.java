/*
 * Stand-in for the Umeng sign-in service (not served; the service and WeChat are absent here). It
 * answers a sign-in only with what a run or a test gave it beforehand: the profile (complete) or the
 * error; with none given, the sign-in is cancelled. Each answer is used once.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {
    public static Map<String, String> nextProfile;
    public static Throwable nextError;

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /**
     * Both onStart and the outcome arrive before this returns, while Umeng's sign-in opens WeChat
     * and answers later.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> profile = nextProfile;
        Throwable error = nextError;
        nextProfile = null;
        nextError = null;
        listener.onStart(platform);
        if (error != null) {
            listener.onError(platform, 2, error);
        } else if (profile != null) {
            listener.onComplete(platform, 2, profile);
        } else {
            listener.onCancel(platform, 2);
        }
    }
}
