/*
 * Lets Weex script code take a photo and get it back as Base64 JSON through a JSCallback. Each
 * script entry point stores the callback (and for the cut camera the options) in fields and checks
 * camera and storage permissions. It then either opens the camera or shows a consent dialog whose
 * confirm button retries. The no-argument overloads request permissions themselves and are run
 * again by EasyPermissions under request codes 6 and 8. The camera result comes back through
 * onActivityResult and goes to one of two Luban compressors, which re-encode with compressImage
 * when the output is still over 300 KB and then invoke the stored callback.
 */
package com.seltetra.newgeneration.uniAppModule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import androidx.core.content.FileProvider;
import com.blankj.utilcode.utils.ImageUtils;
import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.JSONObjectInstrumentation;
import com.example.idcardcamera.camera.IDCardCamera;
import com.example.idcardcamera.utils.Base64Utils;
import com.google.gson.Gson;
import com.seltetra.newgeneration.beans.ImageCompressBeans;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.dialog.EmpowerDialog;
import com.seltetra.newgeneration.util.InsuranceLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The fields are shared across calls: a later script call overwrites callback and cutOptions, so a
 * result that arrives after two overlapping calls is delivered to the newer callback.
 */
public class OpenCameraModule extends WXModule {
    public static final String TAG = "OpenCameraModule";

    // 拍照图片保存路径
    private String imagePath;
    // js调用回调方法
    private JSCallback callback;

    /**
     * Options from the latest openCutCamera call, read once to choose the camera type and again
     * when the result JSON is built, so it must still hold that call's value when the photo comes
     * back.
     */
    private JSONObject cutOptions;

    /**
     * uiThread = true has Weex run this on the main thread, which showing the dialog and starting
     * the camera activity require.
     */
    @JSMethod(uiThread = true)
    public void openCamera(JSONObject options, JSCallback callback) {
        Context mContext = mWXSDKInstance.getContext();
        this.callback = callback;

        // The same three permissions appear in every entry point and overload; keep the lists
        // identical, or this check could pass while the overload's check fails and asks again.
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // With a null callback nothing is opened, so the call has no effect.
            if (callback != null){
                openCamera();
            }
        } else {
            // Shown when any permission is missing; the left (cancel) button does nothing, so the
            // script gets no reply in that case.
            EmpowerDialog empowerDialog = new EmpowerDialog(mContext, "您需要授权我们使用相机、文件读写权限，以便我们的核心业务功能使用：拍照上传资料和证件卡片扫描。禁用后可能会影响相关服务的使用", "提示", "取消", "授权");
            empowerDialog.setOnDialogClickListener(new EmpowerDialog.OnDialogClickListener() {
                @Override
                public void onLeftClickListener() {

                }

                @Override
                public void onRightClickListener() {
                    // Confirm calls the overload, which still finds the permissions missing and
                    // asks the system through EasyPermissions with request code 6.
                    if (callback != null){
                        openCamera();
                    }
                }
            });
            empowerDialog.show();
        }
    }

    @JSMethod(uiThread = true)
    public void openCutCamera(JSONObject options, JSCallback callback){
        Context mContext = mWXSDKInstance.getContext();
        // Stored before the permission check so the overload and compressFileCut can read
        // phototype later, possibly after a permission round trip.
        cutOptions = options;
        this.callback = callback;
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            if (callback != null){
                openCutCamera();
            }
        } else {
            EmpowerDialog empowerDialog = new EmpowerDialog(mContext, "您需要授权我们使用相机、文件读写权限，以便我们的核心业务功能使用：拍照上传资料和证件卡片扫描。禁用后可能会影响相关服务的使用", "提示", "取消", "授权");
            empowerDialog.setOnDialogClickListener(new EmpowerDialog.OnDialogClickListener() {
                @Override
                public void onLeftClickListener() {

                }

                @Override
                public void onRightClickListener() {
                    // As in openCamera, confirm leads the overload to request permissions, here
                    // under request code 8.
                    if (callback != null){
                        openCutCamera();
                    }
                }
            });
            empowerDialog.show();
        }
    }

    /**
     * EasyPermissions calls this again once every permission for request code 6 is granted, as
     * long as onRequestPermissionsResult forwards the result; it starts the system camera with
     * request code 4, writing into a new file.
     */
    @AfterPermissionGranted(6)
    public void openCamera() {
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        Context mContext = mWXSDKInstance.getContext();
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // 有权限,可以打开拍照界面
            // 调用系统相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Created on demand so the camera has a folder to write into.
            File imageDir = new File(Constants.DOWNLOAD_DIR);
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            // The name is the current time in milliseconds; the delete below matters only if a
            // file with that name is already there.
            File file = new File(imageDir, System.currentTimeMillis() + ".jpg");
            if (file.exists()) {
                // 判断如果文件存在则删除重新拍照
                file.delete();
            }
            // Kept in the field because the request code 4 branch of onActivityResult reads the
            // photo from this path rather than from the returned intent.
            imagePath = file.getPath();
            // utilcodex's file2Uri gives null for a file not yet written, so the uri comes from
            // its file provider directly.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".utilcode.fileprovider", file));
            ((Activity) mContext).startActivityForResult(intent, 4);
        } else {
            // 请求摄像头权限
            EasyPermissions.requestPermissions((Activity) mContext, "摄像头权限申请", 6, perms);
        }
    }

    /**
     * Run again by EasyPermissions for request code 8. phototype "1" through "5" opens the ID card
     * camera with the matching type number; any other value opens nothing and the callback gets no
     * reply.
     */
    @AfterPermissionGranted(8)
    public void openCutCamera(){
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        Context mContext = mWXSDKInstance.getContext();
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            String type = cutOptions.getString("phototype");
            if (type.equals("1")){
                IDCardCamera.create((Activity) mContext).openCamera(1);
            }else if (type.equals("2")){
                IDCardCamera.create((Activity) mContext).openCamera(2);
            }else if (type.equals("3")){
                IDCardCamera.create((Activity) mContext).openCamera(3);
            }else if (type.equals("4")){
                IDCardCamera.create((Activity) mContext).openCamera(4);
            }else if (type.equals("5")){
                IDCardCamera.create((Activity) mContext).openCamera(5);
            }
        } else {
            // 请求摄像头权限
            EasyPermissions.requestPermissions((Activity) mContext, "摄像头权限申请", 8, perms);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the system camera started in openCamera. Other results are treated as
        // ID card camera output only when resultCode is IDCardCamera.RESULT_CODE.
        if (requestCode == 4){
            // Runs for any resultCode, so a cancelled capture also reaches compressFile with the
            // saved path.
            compressFile(imagePath);
        }else {
            if (resultCode == IDCardCamera.RESULT_CODE) {
                // This local shadows the field; the cut camera's path comes from the returned
                // intent, not from imagePath.
                String imagePath = IDCardCamera.getImagePath(data);
                compressFileCut(imagePath);
            }
        }
    }

    /**
     * 权限申请回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 返回结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers the @AfterPermissionGranted overloads;
        // without it a granted request would not reopen the camera.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Compresses the system camera photo and answers with ImageCompressBeans JSON: resultCode "1"
     * with Base64 on success, "0" with the error message and empty Base64 on failure.
     */
    private void compressFile(String imagePath) {
        Context mContext = mWXSDKInstance.getContext();
        Gson gson = new Gson();
        // Luban leaves files at or under the ignoreBy size alone, and the filter skips empty paths
        // and GIFs.
        Luban.with(mContext)
                .load(imagePath)                                   //传入要压缩的图片
                .ignoreBy(200)                                  //忽略不压缩图片的大小
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onSuccess(File file) {
                        // 当压缩后大小还是大于300K时
                        if (file.length() / 1024 > 300) {
                            // The size test uses whole kilobytes, so 308,000 bytes gives 300 and
                            // is sent as is, while 309,000 bytes gives 301 and is decoded and
                            // re-encoded through compressImage before sending.
                            File images = compressImage(BitmapFactoryInstrumentation.decodeFile(file.getPath()), mContext);
                            ImageCompressBeans imageCompressBeans = new ImageCompressBeans();
                            imageCompressBeans.setResultMessage("");
                            imageCompressBeans.setResultCode("1");
                            imageCompressBeans.setImageBase64(ImageUtils.fileToBase64(images));
                            if (callback != null){
                                callback.invoke(gson.toJson(imageCompressBeans));
                            }
                        } else {
                            ImageCompressBeans imageCompressBeans = new ImageCompressBeans();
                            imageCompressBeans.setResultMessage("");
                            imageCompressBeans.setResultCode("1");
                            imageCompressBeans.setImageBase64(ImageUtils.fileToBase64(file));
                            if (callback != null){
                                callback.invoke(gson.toJson(imageCompressBeans));
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        ImageCompressBeans imageCompressBeans = new ImageCompressBeans();
                        imageCompressBeans.setResultMessage(e.getMessage());
                        imageCompressBeans.setResultCode("0");
                        imageCompressBeans.setImageBase64("");
                        if (callback != null){
                            callback.invoke(gson.toJson(imageCompressBeans));
                        }
                    }
                }).launch();    //启动压缩
    }

    /**
     * Same pipeline for ID card photos, but success answers with an org.json object holding
     * phototype and base64 built by Base64Utils, while failure logs the message and sends the
     * ImageCompressBeans error shape.
     */
    private void compressFileCut(String imagePath) {
        Context mContext = mWXSDKInstance.getContext();
        Gson gson = new Gson();
        Luban.with(mContext)
                .load(imagePath)                                   //传入要压缩的图片
                .ignoreBy(200)                                  //忽略不压缩图片的大小
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onSuccess(File file) {
                        // 当压缩后大小还是大于300K时
                        if (file.length() / 1024 > 300) {
                            File images = compressImage(BitmapFactoryInstrumentation.decodeFile(file.getPath()), mContext);
                            // Falls back to the Luban output when compressImage returns null, for
                            // example when there is no external cache directory.
                            String base = Base64Utils.imageToBase64((images != null ? images : file).getPath());
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            try {
                                // phototype is echoed from cutOptions so the script can match the
                                // image to the type it asked for; a put failure is only printed,
                                // leaving that key out of the reply.
                                jsonObject.put("phototype" , cutOptions.getString("phototype"));
                                jsonObject.put("base64" , base);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.invoke(JSONObjectInstrumentation.toString(jsonObject));
                        } else {
                            String base = Base64Utils.imageToBase64(file.getPath());
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            try {
                                jsonObject.put("phototype" , cutOptions.getString("phototype"));
                                jsonObject.put("base64" , base);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.invoke(JSONObjectInstrumentation.toString(jsonObject));
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        InsuranceLog.saveLog(InsuranceLog.DATALOG , "图片压缩失败" + e.getMessage());
                        ImageCompressBeans imageCompressBeans = new ImageCompressBeans();
                        imageCompressBeans.setResultMessage(e.getMessage());
                        imageCompressBeans.setResultCode("0");
                        imageCompressBeans.setImageBase64("");
                        if (callback != null){
                            callback.invoke(gson.toJson(imageCompressBeans));
                        }
                    }
                }).launch();    //启动压缩
    }

    /**
     * 质量压缩
     */
    public static File compressImage(Bitmap image, Context context) {

        // Quality steps 100, 90, 80 and so on, re-encoding from the bitmap each pass; for example
        // 420,000 bytes at 100 and 310,000 at 90 lead to a third pass at 80, which stops the loop
        // if it gives 300,000 bytes or less.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options = 90;
        // The limit is 300,000 bytes, just under the callers' 300 KB (307,200 bytes) test, so a
        // result that leaves this loop also passes that check.
        while ( baos.size() > 300000) { //循环判断如果压缩后图片是否大于300kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        File externalCacheDir = context.getExternalCacheDir();
        if (null != externalCacheDir){
            File cacheDir = new File(externalCacheDir , "image");
            // mkdirs returns false when the folder already exists, so null is returned only when
            // the folder is still absent or is not a directory.
            if (!cacheDir.mkdirs() && (!cacheDir.exists() || !cacheDir.isDirectory())) {
                return null;
            }
            // A timestamped name inside the image folder of the external cache.
            File newFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
            try {
                // try-with-resources closes the stream even when writeTo throws; any IO error
                // makes the method return null.
                try (FileOutputStream fos = new FileOutputStream(newFile)) {
                    baos.writeTo(fos);
                    fos.flush();
                }
                return newFile;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        // Also null when the device has no external cache directory.
        return null;
    }
}
