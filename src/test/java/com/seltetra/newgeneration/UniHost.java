/*
 * Stands in for the uni-app bridge. The instance itself is the JSCallback and records every reply
 * in order. call and callWith invoke a JS method by reflection with the parsed options, then run
 * the main looper. answerPermissions completes a request the module made earlier, so it must
 * follow a call that asked for permissions.
 */
package com.seltetra.newgeneration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Does the uni-app runtime's part under Robolectric: creates a module over an activity, calls its
 * JS methods, records what comes back through the JSCallback, and forwards permission results.
 */
public class UniHost implements JSCallback {
    /**
     * Replies in arrival order. The copy-on-write list lets a background callback add while the
     * test thread reads.
     */
    public final List<Object> answers = new CopyOnWriteArrayList<>();
    /**
     * Parallel to answers: entry i is true when reply i came through invokeAndKeepAlive.
     */
    public final List<Boolean> keptAlive = new CopyOnWriteArrayList<>();

    @Override
    public void invoke(Object data) {
        answers.add(data);
        keptAlive.add(false);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        answers.add(data);
        keptAlive.add(true);
    }

    public Object last() {
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /**
     * The type needs a no-argument constructor. The module gets a WXSDKInstance built over the
     * activity as its mWXSDKInstance.
     */
    public static <M extends WXModule> M module(Class<M> type, Activity activity) throws Exception {
        M module = type.getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = new WXSDKInstance(activity);
        return module;
    }

    /** Calls the module's JS method with the JSON options (null for none) and this as callback. */
    public void call(WXModule module, String method, String json) throws Exception {
        callWith(module, method, json, this);
    }

    public static void callWith(WXModule module, String method, String json, JSCallback callback) throws Exception {
        // Only a public method taking a fastjson JSONObject and a JSCallback matches; otherwise
        // NoSuchMethodException is thrown. Errors thrown inside the method come back wrapped in
        // InvocationTargetException.
        Method m = module.getClass().getMethod(method, JSONObject.class, JSCallback.class);
        m.invoke(module, json == null ? new JSONObject() : JSONObject.parseObject(json), callback);
        ShadowLooper.idleMainLooper();
    }

    /** Answers the activity's last permission request (granted or not) and forwards it to the module. */
    public static void answerPermissions(Activity activity, WXModule module, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One identical result per requested permission. On a grant, the shadow application also
        // holds the permissions, so later permission checks agree with the result.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }
}
