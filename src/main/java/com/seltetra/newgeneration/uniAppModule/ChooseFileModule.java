/*
 * Lets script code pick any file through the system picker and get back the file's URI and display
 * name as a JSON string. The public chooseFile keeps the context, callback and Gson on the module,
 * because the result arrives later in onActivityResult, which reads them. If storage permissions
 * are missing, a consent dialog is shown first. The private chooseFile then either starts the
 * picker with request code 100 or asks for the missing permissions with code 9. EasyPermissions
 * reruns that method once every permission is granted.
 */
package com.seltetra.newgeneration.uniAppModule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.seltetra.newgeneration.dialog.EmpowerDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.HashMap;
import java.util.Map;

public class ChooseFileModule extends WXModule {
    /**
     * Set on each public chooseFile call and used later by onActivityResult to reach the content
     * resolver.
     */
    private Context context;

    /**
     * Only the most recent caller's callback is kept, so an earlier pending pick reports to the
     * newer caller.
     */
    private JSCallback mCallBack;
    private Gson gson;
    private String url;
    /**
     * Starts as the URI's last path segment and is replaced by the provider's display name when
     * one is returned.
     */
    private String fileName;

    @JSMethod(uiThread = true)
    public void chooseFile(JSONObject options,JSCallback callback) {
        context = mWXSDKInstance.getContext();
        this.mCallBack = callback;
        gson = new Gson();

        // Only storage is checked here; camera is checked in the private chooseFile.
        String[] perfectPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(context, perfectPermissions)) {
            chooseFile();
        } else {
            //弹窗获取相应权限
            final EmpowerDialog empowerDialog = new EmpowerDialog(context, "您需要授权我们使用文件读写权限，以便保存文件。禁用后可能会影响相关服务的使用", "提示", "取消", "授权");
            // Cancelling finishes the hosting activity, while confirming may still lead to the
            // system permission prompt.
            empowerDialog.setOnDialogClickListener(new EmpowerDialog.OnDialogClickListener() {
                @Override
                public void onLeftClickListener() {
                    ((Activity) context).finish();
                }

                @Override
                public void onRightClickListener() {
                    chooseFile();
                }
            });
            empowerDialog.show();
        }
    }

    /**
     * 文件选择功能
     * 请求码为100
     */
    @AfterPermissionGranted(9)
    private void chooseFile() {
        // Missing any one of the three permissions sends the flow to the request below instead of
        // the picker.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        Context context = mWXSDKInstance.getContext();
        if (EasyPermissions.hasPermissions(context, perms)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");//任意类型文件
            ((Activity) context).startActivityForResult(intent, 100);
        } else {
            // Code 9 matches the annotation, so EasyPermissions calls this method again after all
            // three are granted.
            EasyPermissions.requestPermissions((Activity) context, "保存文件权限申请", 9, perms);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancellations and empty results return without invoking the
        // callback.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            url = data.getData().toString();
            fileName = data.getData().getLastPathSegment();
            // For a document URI whose last segment is an id, the cursor's first row replaces that
            // id with the real file name.
            Cursor cursor = context.getContentResolver().query(data.getData(), new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(0);
                }
                cursor.close();
            }
            Map<String, String> file = new HashMap<>();
            file.put("url", url);
            file.put("fileName", fileName);
            // Sends a JSON object with the keys url and fileName.
            mCallBack.invoke(gson.toJson(file));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
