/*
 * Runs card and identity-card OCR for a Weex page through one of two vendor SDKs and reports each
 * outcome to the page as one JSON string. openOcrByTx reads warning and album flags, makes sure
 * camera and storage permissions are held, then runs the Tencent capture; its base64 image is
 * saved, shrunk with Luban, and merged with the recognised fields in callbackInvoke.
 * openOcrByBaidu obtains or reuses a cached access token, prepares the Baidu camera helper and
 * launches CameraActivity; onActivityResult then sends the saved photo to recIDCard or
 * recBankCard, whose results are built by baiduCompressByIdCard or baiduCompressByBank. Both paths
 * share the callback, ocrType and imageFile fields, so each call overwrites the state of the one
 * before. Every success payload carries errorCode "1" and every failure payload built here carries
 * "0".
 */
package com.seltetra.newgeneration.uniAppModule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.blankj.utilcode.utils.ImageUtils;
import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.example.idcardcamera.utils.Base64Utils;
import com.google.gson.Gson;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.beans.AdvancedInfo;
import com.seltetra.newgeneration.beans.BaiduOcRBeans;
import com.seltetra.newgeneration.beans.BankBean;
import com.seltetra.newgeneration.beans.IdCardBackBean;
import com.seltetra.newgeneration.beans.IdCardFrontBean;
import com.seltetra.newgeneration.beans.TxOcRBeans;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.dialog.EmpowerDialog;
import com.seltetra.newgeneration.dialog.PublicDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.ISDKKitResultListener;
import com.tencent.ocr.sdk.common.OcrModeType;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class OpenOcrModule extends WXModule {
    /**
     * Replaced on every open call, so only the most recent page request receives results from any
     * later SDK listener.
     */
    private JSCallback callback;
    /**
     * Set in openOcrByBaidu just before the Baidu SDK's token request reads them.
     */
    private String ak;
    private String sk;
    /**
     * Assigned in initAccessTokenWithAkSk before the camera starts; onActivityResult, recIDCard
     * and recBankCard read this same file afterwards, so that method must run first.
     */
    private File imageFile;
    public static final String TAG = "OpenOcrModule";
    /**
     * 1：银行卡扫描，2：身份证正面，3：身份证翻面
     */
    private String ocrType = "";
    /**
     * 大陆二代身份证复印件告警配置
     */
    private boolean copyWarn = false;
    //大陆二代身份证翻拍告警配置
    private boolean reshootWarn = true;
    //身份证头像检测PS告警配置
    private boolean detectPsWarn = false;
    //身份证临时身份证告警配置
    private boolean tempIdWarn = false;
    //是否移除从相册选取按钮
    private boolean removeAlbum = true;

    /**
     * Entry point for the Tencent flow; nothing happens when the page passes no callback, because
     * every result is delivered through it.
     */
    @JSMethod(uiThread = true)
    public void openOcrByTx(JSONObject jsonObject, JSCallback jsCallback) {
        Context context = mWXSDKInstance.getContext();
        callback = jsCallback;
        if (callback != null) {
            ocrType = jsonObject.getString("type");
            String copyWarn = jsonObject.getString("copyWarn");
            String reshootWarn = jsonObject.getString("reshootWarn");
            String detectPsWarn = jsonObject.getString("detectPsWarn");
            String tempIdWarn = jsonObject.getString("tempIdWarn");
            String isShowAlbumBtn = jsonObject.getString("isShowAlbumBtn");
            // A given key switches its flag on for "1" and off for any other value. A missing key
            // leaves the field as set by its default or by an earlier call.
            if (!TextUtils.isEmpty(copyWarn)) {
                this.copyWarn = copyWarn.equals("1");
            }
            if (!TextUtils.isEmpty(reshootWarn)) {
                this.reshootWarn = reshootWarn.equals("1");
            }
            if (!TextUtils.isEmpty(detectPsWarn)) {
                this.detectPsWarn = detectPsWarn.equals("1");
            }
            if (!TextUtils.isEmpty(tempIdWarn)) {
                this.tempIdWarn = tempIdWarn.equals("1");
            }
            if (!TextUtils.isEmpty(isShowAlbumBtn)) {
                // This flag is inverted: "1" for isShowAlbumBtn keeps the album button
                // (removeAlbum false), and any other non-empty value removes it.
                this.removeAlbum = !isShowAlbumBtn.equals("1");
            }
            // With both permissions already granted, capture starts at once; otherwise an
            // explanation dialog runs first, and only its right-hand button goes on to the
            // permission request.
            if (EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestTxCameraPermission();
            } else {
                EmpowerDialog dialog = new EmpowerDialog(context, "您需要授权我们使用相机、文件读写权限，以便我们的核心业务功能使用：拍照上传资料和证件卡片扫描。禁用后可能会影响相关服务的使用", "提示", "取消", "授权");
                dialog.setOnDialogClickListener(new EmpowerDialog.OnDialogClickListener() {
                    @Override
                    public void onRightClickListener() {
                        // requestTxCameraPermission asks for any permission still missing itself,
                        // so this call covers both the granted and the not-yet-granted case.
                        requestTxCameraPermission();
                    }

                    @Override
                    public void onLeftClickListener() {
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Entry point for the Baidu flow; the key pair is stored on the fields before the SDK token
     * request reads them.
     */
    @JSMethod(uiThread = true)
    public void openOcrByBaidu(JSONObject jsonObject, JSCallback jsCallback) {
        Context context = mWXSDKInstance.getContext();
        callback = jsCallback;
        ak = "YOUR_BAIDU_OCR_API_KEY";
        sk = "YOUR_BAIDU_OCR_SECRET_KEY";
        if (callback != null) {
            ocrType = jsonObject.getString("type");
            // The stored token is used only as a presence flag here: when it is non-empty the
            // network token request is skipped and the camera set-up begins directly.
            if (!TextUtils.isEmpty(Utility.getSharedPreferences(context, "BaiduOcrToken"))) {
                initAccessTokenWithAkSk();
            } else {
                // The token is fetched asynchronously; on success it is cached in shared
                // preferences under "BaiduOcrToken" and the same set-up path continues.
                OCR.getInstance(context).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                    @Override
                    public void onResult(AccessToken result) {
                        String token = result.getAccessToken();
                        Utility.addSharedPreferences(context, "BaiduOcrToken", token);
                        initAccessTokenWithAkSk();
                    }

                    @Override
                    public void onError(OCRError error) {
                        Gson gson = new Gson();
                        error.printStackTrace();
                        // Clearing the cached token makes the next openOcrByBaidu call fetch a new
                        // one instead of skipping the request.
                        Utility.addSharedPreferences(context, "BaiduOcrToken", "");
                        // The error is reported in the bean shape the page expects for the
                        // requested type; a type other than "1", "2" or "3" produces no callback.
                        switch (ocrType) {
                            case "1":
                                BankBean bankBean = new BankBean();
                                BankBean.DataBean dataBean = new BankBean.DataBean();
                                dataBean.setRequestId(error.getLogId() + "");
                                dataBean.setErrorCode("0");
                                // The message is the cause's message (or the error's own) with the
                                // numeric code appended, so "timeout" with code 283 becomes
                                // "timeout283".
                                dataBean.setErrorMessage((error.getCause() != null ? error.getCause() : error).getMessage() + error.getErrorCode());
                                bankBean.setInfo(dataBean);
                                callback.invoke(gson.toJson(bankBean));
                                break;
                            case "2":
                                IdCardFrontBean idCardFrontBean = new IdCardFrontBean();
                                IdCardFrontBean.DataBean dataBean1 = new IdCardFrontBean.DataBean();
                                dataBean1.setErrorCode("0");
                                dataBean1.setErrorMessage((error.getCause() != null ? error.getCause() : error).getMessage() + error.getErrorCode());
                                idCardFrontBean.setInfo(dataBean1);
                                callback.invoke(gson.toJson(idCardFrontBean));
                                break;
                            case "3":
                                IdCardBackBean idCardBackBean = new IdCardBackBean();
                                IdCardBackBean.DataBean dataBean2 = new IdCardBackBean.DataBean();
                                dataBean2.setErrorCode("0");
                                dataBean2.setErrorMessage((error.getCause() != null ? error.getCause() : error).getMessage() + error.getErrorCode());
                                idCardBackBean.setInfo(dataBean2);
                                callback.invoke(gson.toJson(idCardBackBean));
                                break;
                        }
                    }
                }, context, ak, sk);
            }

        }
    }


    /**
     * EasyPermissions calls this method again after every permission requested with code 5 is
     * granted, which is how capture resumes after the system prompt.
     */
    @AfterPermissionGranted(5)
    private void requestTxCameraPermission() {
        String[] perm = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Context context = mWXSDKInstance.getContext();
        if (EasyPermissions.hasPermissions(context, perm)) {
            OcrModeType modeType = OcrModeType.OCR_DETECT_MANUAL;
            // BankCardOCR is the starting value, so an ocrType outside "1" to "3" still opens the
            // bank-card scanner.
            OcrType ocrType1 = OcrType.BankCardOCR;
            if (ocrType.equals("1")) {
                ocrType1 = OcrType.BankCardOCR;
            } else if (ocrType.equals("2")) {
                ocrType1 = OcrType.IDCardOCR_FRONT;
            } else if (ocrType.equals("3")) {
                ocrType1 = OcrType.IDCardOCR_BACK;
            }
            // The builder copies the current warning flags, which openOcrByTx has just updated,
            // and turns on the quality check with manual detection mode.
            OcrSDKConfig ocrSDKConfig = OcrSDKConfig.newBuilder("YOUR_TENCENT_SECRET_ID", "YOUR_TENCENT_SECRET_KEY", null)
                    .ocrType(ocrType1)
                    .setCopyWarn(copyWarn)
                    .setQuality(true)
                    .setReshootWarn(reshootWarn)
                    .setDetectPsWarn(detectPsWarn)
                    .setTempIdWarn(tempIdWarn)
                    .setModeType(modeType)
                    .build();
            // The kit must be initialised with this config before startProcessOcr, otherwise the
            // new type and flags would not apply to this capture.
            OcrSDKKit.getInstance().initWithConfig(context, ocrSDKConfig);
            CustomConfigUi customConfigUi = new CustomConfigUi();
            customConfigUi.setTitleBarText("提示");
            customConfigUi.setShowTitleBar(false);
            // True removes the album button, which follows the inverted isShowAlbumBtn setting
            // from openOcrByTx.
            customConfigUi.setRemoveAlbum(removeAlbum);
            customConfigUi.setRemindDialogText("识别超时");
            // One theme colour is read once and reused for the title, card frame, confirm button
            // and success text.
            int color = context.getResources().getColor(R.color.pale_green);
            customConfigUi.setTitleColor(color);
            customConfigUi.setCardFrameColor(color);
            customConfigUi.setRemindConfirmColor(color);
            customConfigUi.setSuccessRemindTextColor(color);
            customConfigUi.setLightImageResId(R.drawable.config_ocr_light_on, R.drawable.config_ocr_light_off);
            customConfigUi.setTakePicturesResId(R.drawable.config_ocr_take_pictures);
            customConfigUi.setImageSelectResId(R.drawable.config_ocr_photo_album);
            // The context is cast to Activity, so this module must be hosted by an Activity;
            // success passes the raw base64 image and JSON response on to compressFile.
            OcrSDKKit.getInstance().startProcessOcr((Activity) context, ocrType1, customConfigUi, new ISDKKitResultListener() {
                @Override
                public void onProcessSucceed(String response, String srcBase64Image, String requestId) {
                    compressFile(srcBase64Image, response, requestId);
                }

                // Builds a payload with the same keys as a success for the current type, but with
                // empty values, errorCode "0" and the SDK message, so the page can read one shape
                // for both outcomes.
                @Override
                public void onProcessFailed(String errorCode, String message, String requestId) {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    org.json.JSONObject jsonObject1 = new org.json.JSONObject();
                    if (ocrType.equals("1")) {
                        try {
                            jsonObject1.put("bankName", "");
                            jsonObject1.put("cardName", "");
                            jsonObject1.put("cardType", "");
                            jsonObject1.put("cardNum", "");
                            jsonObject1.put("validDate", "");
                            jsonObject1.put("cardNumImg", "");
                            jsonObject1.put("fullImg", "");
                            jsonObject1.put("requestId", requestId);
                            jsonObject1.put("errorCode", "0");
                            jsonObject1.put("errorMessage", message);
                            jsonObject.put("info", jsonObject1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (ocrType.equals("2")) {
                        try {
                            jsonObject1.put("name", "");
                            jsonObject1.put("gender", "");
                            jsonObject1.put("nation", "");
                            jsonObject1.put("birth", "");
                            jsonObject1.put("address", "");
                            jsonObject1.put("code", "");
                            jsonObject1.put("faceImg", "");
                            jsonObject1.put("fullImg", "");
                            jsonObject1.put("codeImg", "");
                            jsonObject1.put("requestId", requestId);
                            jsonObject1.put("errorCode", "0");
                            jsonObject1.put("errorMessage", message);
                            jsonObject.put("info", jsonObject1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (ocrType.equals("3")) {
                        try {
                            jsonObject1.put("valid", "");
                            jsonObject1.put("issue", "");
                            jsonObject1.put("fullImg", "");
                            jsonObject1.put("errorCode", "0");
                            jsonObject1.put("requestId", requestId);
                            jsonObject1.put("errorMessage", message);
                            jsonObject.put("info", jsonObject1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // For an ocrType outside "1" to "3" no "info" key is added, and the page
                    // receives "{}".
                    callback.invoke(jsonObject.toString());
                }
            });
        } else {
            // Request code 5 matches @AfterPermissionGranted(5) on this method, which ties the
            // grant back to a repeat call here.
            EasyPermissions.requestPermissions(((Activity) context), "摄像头权限申请", 5, perm);
        }
    }

    /**
     * Saves the Tencent image to a file and compresses it with Luban, then hands the file and the
     * recognition JSON to callbackInvoke; requestId is used only in the failure payloads.
     */
    private void compressFile(String fileBase64, String info, String requestId) {
        Context context = mWXSDKInstance.getContext();
        // getExternalCacheDir returns null when external storage is not available, and in that
        // case nothing further happens and no callback is made.
        File baseFile = context.getExternalCacheDir();
        if (baseFile != null) {
            File imagePath = new File(baseFile, "image");
            // mkdirs returns false both on failure and when the folder already exists, so the
            // existence and directory checks tell those two cases apart.
            if (!imagePath.mkdirs()) {
                if (!imagePath.exists() || !imagePath.isDirectory()) {
                    return;
                }
            }
            long time = System.currentTimeMillis();
            // Each capture gets its own file named by millisecond time, for example
            // 1700000000000.jpg, so earlier images are not overwritten.
            File file = new File(imagePath, time + ".jpg");
            try {
                byte[] bytes = Base64.decode(fileBase64, Base64.DEFAULT);
                // try-with-resources closes the stream even when the write throws.
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    outputStream.write(bytes);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Gson gson = new Gson();
            // Luban leaves images of 200 KB or less uncompressed; the filter skips empty paths and
            // GIF files.
            Luban.with(context)
                    .load(file)
                    .ignoreBy(200)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The size is in whole kilobytes, rounded down; 350,000 bytes gives
                            // 341, which is over 300 and triggers a second pass, while 307,200
                            // bytes gives exactly 300 and is sent as it is.
                            long length = file.length() / 1024;
                            if (length > 300) {
                                // The second pass decodes the file to a Bitmap and uses the File
                                // that OpenCameraModule.compressImage returns in place of Luban's
                                // output.
                                File file1 = OpenCameraModule.compressImage(BitmapFactoryInstrumentation.decodeFile(file.getPath()), context);
                                callbackInvoke(info, file1);
                            } else {
                                callbackInvoke(info, file);
                            }
                        }

                        // Compression failures keep the empty-field shape, prefix the message with
                        // the compression-failed text and add "ocrType": "tx" to mark the Tencent
                        // path.
                        @Override
                        public void onError(Throwable e) {
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            org.json.JSONObject jsonObject1 = new org.json.JSONObject();
                            String errStr = e.getMessage();
                            if (ocrType.equals("1")) {
                                try {
                                    jsonObject1.put("bankName", "");
                                    jsonObject1.put("cardName", "");
                                    jsonObject1.put("cardType", "");
                                    jsonObject1.put("cardNum", "");
                                    jsonObject1.put("validDate", "");
                                    jsonObject1.put("cardNumImg", "");
                                    jsonObject1.put("fullImg", "");
                                    jsonObject1.put("errorCode", "0");
                                    jsonObject1.put("requestId", requestId);
                                    jsonObject1.put("errorMessage", "图片压缩失败" + errStr);
                                    jsonObject1.put("ocrType", "tx");
                                    jsonObject.put("info", jsonObject1);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else if (ocrType.equals("2")) {
                                try {
                                    jsonObject1.put("name", "");
                                    jsonObject1.put("gender", "");
                                    jsonObject1.put("nation", "");
                                    jsonObject1.put("birth", "");
                                    jsonObject1.put("address", "");
                                    jsonObject1.put("code", "");
                                    jsonObject1.put("faceImg", "");
                                    jsonObject1.put("fullImg", "");
                                    jsonObject1.put("codeImg", "");
                                    jsonObject1.put("errorCode", "0");
                                    jsonObject1.put("requestId", requestId);
                                    jsonObject1.put("errorMessage", "图片压缩失败" + errStr);
                                    jsonObject1.put("ocrType", "tx");
                                    jsonObject.put("info", jsonObject1);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else if (ocrType.equals("3")) {
                                try {
                                    jsonObject1.put("valid", "");
                                    jsonObject1.put("issue", "");
                                    jsonObject1.put("fullImg", "");
                                    jsonObject1.put("requestId", requestId);
                                    jsonObject1.put("errorCode", "0");
                                    jsonObject1.put("errorMessage", "图片压缩失败" + errStr);
                                    jsonObject1.put("ocrType", "tx");
                                    jsonObject.put("info", jsonObject1);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                            }
                            callback.invoke(jsonObject.toString());
                        }
                    }).launch();
        }
    }

    /**
     * Turns the Tencent response into the page's payload: the image goes in as base64 fullImg, and
     * the recognised fields are parsed from the raw JSON string with Gson.
     */
    private void callbackInvoke(String info, File fullImagePath) {
        // Face and card-number crops are not produced on this path, so faceImg, codeImg and
        // cardNumImg are always sent as empty strings.
        String fullImg = Base64Utils.imageToBase64(fullImagePath.getPath());
        String faceImg = "";
        String codeImg = "";
        Gson gson = new Gson();
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        org.json.JSONObject jsonObject1 = new org.json.JSONObject();
        // Each ocrType has its own field set; a bank card carries no quality or warnInfos, while
        // both identity-card sides do.
        if (ocrType.equals("1")) {
            TxOcRBeans.BankInfo bankInfo = gson.fromJson(info, TxOcRBeans.BankInfo.class);
            try {
                jsonObject1.put("bankName", bankInfo.getBankInfo());
                jsonObject1.put("cardName", bankInfo.getCardName());
                jsonObject1.put("cardType", bankInfo.getCardType());
                jsonObject1.put("cardNum", bankInfo.getCardNo());
                jsonObject1.put("validDate", bankInfo.getValidDate());
                jsonObject1.put("cardNumImg", codeImg);
                jsonObject1.put("fullImg", fullImg);
                jsonObject1.put("requestId", bankInfo.getRequestId());
                jsonObject1.put("errorCode", "1");
                jsonObject1.put("errorMessage", "");
                jsonObject1.put("ocrType", "tx");
                jsonObject.put("info", jsonObject1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ocrType.equals("2")) {
            TxOcRBeans.IdCardInfo idCardInfo = gson.fromJson(info, TxOcRBeans.IdCardInfo.class);
            try {
                jsonObject1.put("name", idCardInfo.getName());
                jsonObject1.put("gender", idCardInfo.getSex());
                jsonObject1.put("nation", idCardInfo.getNation());
                jsonObject1.put("birth", idCardInfo.getBirth());
                jsonObject1.put("address", idCardInfo.getAddress());
                jsonObject1.put("code", idCardInfo.getIdNum());
                // AdvancedInfo arrives as a nested JSON string inside the response, so it is
                // parsed a second time to get quality and warnInfos.
                AdvancedInfo advancedInfo = gson.fromJson(idCardInfo.getAdvancedInfo(), AdvancedInfo.class);
                jsonObject1.put("quality", advancedInfo.getQuality());
                jsonObject1.put("warnInfos", advancedInfo.getWarnInfos());
                jsonObject1.put("faceImg", faceImg);
                jsonObject1.put("requestId", idCardInfo.getRequestId());
                jsonObject1.put("fullImg", fullImg);
                jsonObject1.put("codeImg", codeImg);
                jsonObject1.put("errorCode", "1");
                jsonObject1.put("errorMessage", "");
                jsonObject1.put("ocrType", "tx");
                jsonObject.put("info", jsonObject1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ocrType.equals("3")) {
            TxOcRBeans.IdCardInfo idCardInfo = gson.fromJson(info, TxOcRBeans.IdCardInfo.class);
            try {
                jsonObject1.put("valid", idCardInfo.getValidDate());
                jsonObject1.put("issue", idCardInfo.getAuthority());
                jsonObject1.put("fullImg", fullImg);
                AdvancedInfo advancedInfo = gson.fromJson(idCardInfo.getAdvancedInfo(), AdvancedInfo.class);
                jsonObject1.put("quality", advancedInfo.getQuality());
                jsonObject1.put("warnInfos", advancedInfo.getWarnInfos());
                jsonObject1.put("requestId", idCardInfo.getRequestId());
                jsonObject1.put("errorCode", "1");
                jsonObject1.put("errorMessage", "");
                jsonObject1.put("ocrType", "tx");
                jsonObject.put("info", jsonObject1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any exception while filling the object is only printed, so the page may receive a
        // partial "info" or "{}".
        callback.invoke(jsonObject.toString());
    }

    /**
     * Compresses a file at a path with Luban and, while the result is over 300 KB, calls itself on
     * Luban's output, so each round is another Luban pass on a smaller file.
     */
    private void compressFileByPath(String filePath, String info) {
        Context context = mWXSDKInstance.getContext();
        Gson gson = new Gson();
        Luban.with(context)
                .load(filePath)
                .ignoreBy(200)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        long length = file.length() / 1024;
                        // A file that stays over 300 KB after a pass leads to another round and no
                        // callback yet; only a result at or under 300 KB reaches the page.
                        if (length > 300) {
                            compressFileByPath(file.getPath(), info);
                        } else {
                            // Unlike callbackInvoke, this payload omits quality, warnInfos and the
                            // "ocrType" marker.
                            String fullImg = Base64Utils.imageToBase64(file.getPath());
                            String faceImg = "";
                            String codeImg = "";
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            org.json.JSONObject jsonObject1 = new org.json.JSONObject();
                            if (ocrType.equals("1")) {
                                TxOcRBeans.BankInfo bankInfo = gson.fromJson(info, TxOcRBeans.BankInfo.class);
                                try {
                                    jsonObject1.put("bankName", bankInfo.getBankInfo());
                                    jsonObject1.put("cardName", bankInfo.getCardName());
                                    jsonObject1.put("cardType", bankInfo.getCardType());
                                    jsonObject1.put("cardNum", bankInfo.getCardNo());
                                    jsonObject1.put("validDate", bankInfo.getValidDate());
                                    jsonObject1.put("requestId", bankInfo.getRequestId());
                                    jsonObject1.put("cardNumImg", codeImg);
                                    jsonObject1.put("fullImg", fullImg);
                                    jsonObject1.put("errorCode", "1");
                                    jsonObject1.put("errorMessage", "");
                                    jsonObject.put("info", jsonObject1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (ocrType.equals("2")) {
                                TxOcRBeans.IdCardInfo idCardInfo = gson.fromJson(info, TxOcRBeans.IdCardInfo.class);
                                try {
                                    jsonObject1.put("name", idCardInfo.getName());
                                    jsonObject1.put("gender", idCardInfo.getSex());
                                    jsonObject1.put("nation", idCardInfo.getNation());
                                    jsonObject1.put("birth", idCardInfo.getBirth());
                                    jsonObject1.put("address", idCardInfo.getAddress());
                                    jsonObject1.put("code", idCardInfo.getIdNum());
                                    jsonObject1.put("requestId", idCardInfo.getRequestId());
                                    jsonObject1.put("faceImg", faceImg);
                                    jsonObject1.put("fullImg", fullImg);
                                    jsonObject1.put("codeImg", codeImg);
                                    jsonObject1.put("errorCode", "1");
                                    jsonObject1.put("errorMessage", "");
                                    jsonObject.put("info", jsonObject1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (ocrType.equals("3")) {
                                TxOcRBeans.IdCardInfo idCardInfo = gson.fromJson(info, TxOcRBeans.IdCardInfo.class);
                                try {
                                    jsonObject1.put("valid", idCardInfo.getValidDate());
                                    jsonObject1.put("issue", idCardInfo.getAuthority());
                                    jsonObject1.put("requestId", idCardInfo.getRequestId());
                                    jsonObject1.put("fullImg", fullImg);
                                    jsonObject1.put("errorCode", "1");
                                    jsonObject1.put("errorMessage", "");
                                    jsonObject.put("info", jsonObject1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            callback.invoke(jsonObject.toString());

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no request id available here, requestId is sent as "" and the Luban
                        // message is used unprefixed.
                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        org.json.JSONObject jsonObject1 = new org.json.JSONObject();
                        String errStr = e.getMessage();
                        if (ocrType.equals("1")) {
                            try {
                                jsonObject1.put("bankName", "");
                                jsonObject1.put("cardName", "");
                                jsonObject1.put("cardType", "");
                                jsonObject1.put("cardNum", "");
                                jsonObject1.put("validDate", "");
                                jsonObject1.put("cardNumImg", "");
                                jsonObject1.put("fullImg", "");
                                jsonObject1.put("requestId", "");
                                jsonObject1.put("errorCode", "0");
                                jsonObject1.put("errorMessage", errStr);
                                jsonObject.put("info", jsonObject1);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (ocrType.equals("2")) {
                            try {
                                jsonObject1.put("name", "");
                                jsonObject1.put("gender", "");
                                jsonObject1.put("nation", "");
                                jsonObject1.put("birth", "");
                                jsonObject1.put("address", "");
                                jsonObject1.put("code", "");
                                jsonObject1.put("faceImg", "");
                                jsonObject1.put("fullImg", "");
                                jsonObject1.put("requestId", "");
                                jsonObject1.put("codeImg", "");
                                jsonObject1.put("errorCode", "0");
                                jsonObject1.put("errorMessage", errStr);
                                jsonObject.put("info", jsonObject1);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (ocrType.equals("3")) {
                            try {
                                jsonObject1.put("valid", "");
                                jsonObject1.put("issue", "");
                                jsonObject1.put("requestId", "");
                                jsonObject1.put("fullImg", "");
                                jsonObject1.put("errorCode", "0");
                                jsonObject1.put("errorMessage", errStr);
                                jsonObject.put("info", jsonObject1);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }
                        callback.invoke(jsonObject.toString());
                    }
                }).launch();
    }

    /**
     * Handles only the two CameraActivity results started by this module; a cancelled capture or
     * any other request code is ignored, with no callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the code startBaiduOcrIdCard uses; the side is read back from the contentType
        // extra in the returned intent, not from ocrType.
        if (requestCode == 102 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                if (!TextUtils.isEmpty(contentType)) {
                    // "IDCardFront" maps to the SDK side "front" and "IDCardBack" to "back"; any
                    // other contentType is dropped.
                    if ("IDCardFront".equals(contentType)) {
                        recIDCard("front", imageFile.getAbsolutePath());
                    } else if ("IDCardBack".equals(contentType)) {
                        recIDCard("back", imageFile.getAbsolutePath());
                    }
                }
            }
        } else if (requestCode == 111 && Activity.RESULT_OK == resultCode) {
            // 111 is the code startBaiduOcrBankCard uses; the photo is read from imageFile, where
            // CameraActivity was told to write it.
            recBankCard(imageFile.getAbsolutePath());
        }
    }

    /**
     * Sends the saved photo to Baidu identity-card recognition; on success the image is shrunk if
     * needed and handed to baiduCompressByIdCard with the same side.
     */
    private void recIDCard(final String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // Risk detection fills the result's risk type, which baiduCompressByIdCard turns into
        // warnInfos.
        param.setDetectRisk(true);

        Context context = mWXSDKInstance.getContext();
        // 调用身份证识别服务
        OCR.getInstance(context).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // The size test uses the original imageFile, not filePath, in whole kilobytes: a
                // 400,000-byte photo gives 390 and is compressed first.
                long length = imageFile.length() / 1024;
                if (length > 300) {
                    //压缩
                    File dest = OpenCameraModule.compressImage(BitmapFactoryInstrumentation.decodeFile(imageFile.getPath()), context);
                    baiduCompressByIdCard(result, dest, idCardSide);
                } else {
                    baiduCompressByIdCard(result, imageFile, idCardSide);
                }
            }

            // Errors here use BaiduOcRBeans with ocrType, code and message, a different shape from
            // the BankBean and IdCard beans used elsewhere.
            @Override
            public void onError(OCRError error) {
                BaiduOcRBeans baiduOcRBeans = new BaiduOcRBeans();
                baiduOcRBeans.setOcrType(ocrType);
                baiduOcRBeans.setResultCode(error.getErrorCode() + "");
                baiduOcRBeans.setResultMessage((error.getCause() != null ? error.getCause() : error).getMessage());
                Gson gson = new Gson();
                callback.invoke(gson.toJson(baiduOcRBeans));

            }
        });
    }

    /**
     * Same flow as recIDCard for bank cards; a BankBean failure uses the SDK log id as requestId
     * and errorCode "0".
     */
    private void recBankCard(String filePath) {
        Context context = mWXSDKInstance.getContext();
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        // 调用银行卡识别服务
        OCR.getInstance(context).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                // The 300 KB test reads imageFile, the same file CameraActivity wrote and filePath
                // names.
                long length = imageFile.length() / 1024;
                if (length > 300) {
                    //压缩
                    File dest = OpenCameraModule.compressImage(BitmapFactoryInstrumentation.decodeFile(imageFile.getPath()), context);
                    baiduCompressByBank(result, dest);
                } else {
                    baiduCompressByBank(result, imageFile);
                }
            }

            @Override
            public void onError(OCRError error) {
                BankBean bankBean = new BankBean();
                BankBean.DataBean dataBean = new BankBean.DataBean();
                dataBean.setRequestId(error.getLogId() + "");
                dataBean.setErrorCode("0");
                dataBean.setErrorMessage((error.getCause() != null ? error.getCause() : error).getMessage() + error.getErrorCode());
                bankBean.setInfo(dataBean);
                Gson gson = new Gson();
                callback.invoke(gson.toJson(bankBean));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs after a token is available: it starts the Baidu native camera helper with the SDK
     * license, prepares the output file, and then opens the camera that matches ocrType.
     */
    private void initAccessTokenWithAkSk() {
        Context context = mWXSDKInstance.getContext();
        // Helper init failures are reported in the callback below, and the camera launch further
        // down runs regardless.
        CameraNativeHelper.init(context, OCR.getInstance(context).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        Gson gson = new Gson();
                        String msg;
                        // Codes 10 and 11 have fixed messages, any other code except 12 uses the
                        // number itself as text, and all of them clear the cached token; code 12
                        // keeps the token and reports an empty message.
                        switch (errorCode) {
                            case 10:
                                msg = "加载so失败，请确保apk中存在ui部分的so";
                                Utility.addSharedPreferences(context, "BaiduOcrToken", "");
                                break;
                            case 11:
                                msg = "授权本地质量控制token获取失败";
                                Utility.addSharedPreferences(context, "BaiduOcrToken", "");
                                break;
                            case 12:
                                msg = "";
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                                Utility.addSharedPreferences(context, "BaiduOcrToken", "");
                        }
                        // The message goes out in the bean shape for the requested type, just as
                        // the token-request error in openOcrByBaidu does.
                        switch (ocrType) {
                            case "1":
                                BankBean bankBean = new BankBean();
                                BankBean.DataBean dataBean = new BankBean.DataBean();
                                dataBean.setErrorCode("0");
                                dataBean.setErrorMessage(msg);
                                bankBean.setInfo(dataBean);
                                callback.invoke(gson.toJson(bankBean));
                                break;
                            case "2":
                                IdCardFrontBean idCardFrontBean = new IdCardFrontBean();
                                IdCardFrontBean.DataBean dataBean1 = new IdCardFrontBean.DataBean();
                                dataBean1.setErrorCode("0");
                                dataBean1.setErrorMessage(msg);
                                idCardFrontBean.setInfo(dataBean1);
                                callback.invoke(gson.toJson(idCardFrontBean));
                                break;
                            case "3":
                                IdCardBackBean idCardBackBean = new IdCardBackBean();
                                IdCardBackBean.DataBean dataBean2 = new IdCardBackBean.DataBean();
                                dataBean2.setErrorCode("0");
                                dataBean2.setErrorMessage(msg);
                                idCardBackBean.setInfo(dataBean2);
                                callback.invoke(gson.toJson(idCardBackBean));
                                break;
                        }

                    }
                });
        // The folder from Constants.DOWNLOAD_DIR is created when absent, since CameraActivity
        // writes the photo into it.
        File baseFile = new File(Constants.DOWNLOAD_DIR);
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
        // The fixed name pic.jpg is reused for every capture; the old file is deleted so a stale
        // photo cannot be read after a new capture.
        imageFile = new File(baseFile, "pic.jpg");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        // "2" and "3" both open the identity-card camera and differ only in the contentType passed
        // on; other values start no camera.
        if (ocrType.equals("1")) {
            startBaiduOcrBankCard();
        } else if (ocrType.equals("2")) {
            startBaiduOcrIdCard("IDCardFront");
        } else if (ocrType.equals("3")) {
            startBaiduOcrIdCard("IDCardBack");
        }
    }

    /**
     * Sends the output path and side to CameraActivity with native quality control enabled;
     * onActivityResult reads contentType back to choose the side.
     */
    private void startBaiduOcrIdCard(String type) {
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("outputFilePath", imageFile.getAbsolutePath());
        intent.putExtra("nativeEnable", true);
        intent.putExtra("nativeEnableManual", true);
        intent.putExtra("contentType", type);
        ((Activity) context).startActivityForResult(intent, 102);
    }

    /**
     * Starts CameraActivity for a bank card under request code 111, writing to the same imageFile.
     */
    private void startBaiduOcrBankCard() {
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("outputFilePath", imageFile.getAbsolutePath());
        intent.putExtra("contentType", "bankCard");
        ((Activity) context).startActivityForResult(intent, 111);
    }

    /**
     * The native camera helper is released before the base class handles the destroy.
     */
    @Override
    public void onActivityDestroy() {
        CameraNativeHelper.release();
        super.onActivityDestroy();
    }

    /**
     * 将yyyyMMdd格式的起止日期转化为yyyy.MM.dd-yyyy.MM.dd，格式不符时返回空串
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return 有效期限
     */
    private String getValid(String start, String end) {
        // Stays "" unless both dates convert; if start converts but end is too short, the
        // exception skips the join and "" is returned.
        String valid = "";
        try {
            // "20150301" becomes "2015.03.01"; a string shorter than eight characters throws and
            // falls into the empty-result case.
            start = start.substring(0, 4) + "." + start.substring(4, 6) + "." + start.substring(6, 8);
            end = end.substring(0, 4) + "." + end.substring(4, 6) + "." + end.substring(6, 8);
            valid = start + "-" + end;
        } catch (Exception ignored) {
        }
        return valid;
    }

    /**
     * Builds warnInfos as a list printed as text: risk type "copy" with image status
     * "over_exposure" gives "[-9102, -9107]", and unknown values add nothing, giving "[]".
     */
    private String getWarnInfoByIdCard(String value, String IdCardStatus) {
        List<Integer> list = new ArrayList<>();
        // "copy", "temporary" and "screen" each add one code; at most one code comes from the risk
        // type.
        switch (value) {
            case "copy":
                list.add(-9102);
                break;
            case "temporary":
                list.add(-9104);
                break;
            case "screen":
                list.add(-9103);
                break;
        }
        // Only "over_exposure" adds a code from the image status.
        switch (IdCardStatus) {
            case "over_exposure":
                list.add(-9107);
                break;
        }
        // List.toString separates entries with ", " inside square brackets.
        return list.toString();
    }


    /**
     * "19900105" becomes "1990/1/05": only the month loses its leading zero. Input shorter than
     * eight characters, such as an unrecognised birthday, gives "".
     */
    private String getBirth(String value) {
        // Checking length first keeps the substring calls below in range.
        if (value == null || value.length() < 8) {
            return "";
        }
        String year = value.substring(0, 4);
        String month = value.substring(4, 6);
        String day = value.substring(6, 8);
        // Only the first month digit is tested, so "19851120" gives "1985/11/20" and the day keeps
        // any leading zero.
        month = month.substring(0, 1).equals("0") ? month.substring(1, 2) : month;
        return year + "/" + month + "/" + day;
    }

    /**
     * Converts a Baidu bank-card result into the BankBean payload with the image as base64 and
     * errorCode "1".
     */
    private void baiduCompressByBank(BankCardResult result, File imagePath) {
        BankBean bankBean = new BankBean();
        BankBean.DataBean dataBean = new BankBean.DataBean();
        dataBean.setBankName(result.getBankName());
        dataBean.setCardName("");
        // Type "1" maps to debit card, "2" to credit card and "0" to unrecognised; any other value
        // leaves cardType unset.
        if (result.getBankCardType().equals("1")) {
            dataBean.setCardType("借记卡");
        } else if (result.getBankCardType().equals("2")) {
            dataBean.setCardType("信用卡");
        } else if (result.getBankCardType().equals("0")) {
            dataBean.setCardType("不能识别");
        }
        // Whitespace around the recognised number is trimmed before it is sent.
        dataBean.setCardNum(result.getBankCardNumber().trim());
        try {
            // The expiry date exists only in the raw JSON under result.valid_date; a parse failure
            // leaves validDate unset but the success payload is still sent.
            org.json.JSONObject jsonObject = new org.json.JSONObject(result.getJsonRes());
            org.json.JSONObject resultString = jsonObject.getJSONObject("result");
            dataBean.setValidDate(resultString.getString("valid_date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataBean.setCardNumImg("");
        // imagePath is either the original photo or the compressed copy chosen in recBankCard.
        String fileToBase64 = ImageUtils.fileToBase64(imagePath);
        dataBean.setFullImg(fileToBase64);
        // The SDK log id is used as requestId, so it can be matched with the Baidu service logs.
        dataBean.setRequestId(result.getLogId() + "");
        dataBean.setErrorCode("1");
        dataBean.setErrorMessage("");
        bankBean.setInfo(dataBean);
        Gson gson = new Gson();
        callback.invoke(gson.toJson(bankBean));
    }

    /**
     * Builds the identity-card payload for the side chosen in onActivityResult; a null result or a
     * side other than "front" or "back" sends nothing.
     */
    private void baiduCompressByIdCard(IDCardResult result, File imagePath, String idCardSide) {
        Gson gson = new Gson();
        if (result != null) {
            if (idCardSide.equals("front")) {
                IdCardFrontBean idCardFrontBean = new IdCardFrontBean();
                IdCardFrontBean.DataBean dataBean = new IdCardFrontBean.DataBean();
                // Each field reads getWords() from the recognised word object for that field.
                dataBean.setName(result.getName().getWords());
                dataBean.setGender(result.getGender().getWords());
                dataBean.setNation(result.getEthnic().getWords());
                // The Baidu birthday goes through getBirth, so an unusable value becomes "".
                dataBean.setBirth(getBirth(result.getBirthday().getWords()));
                dataBean.setAddress(result.getAddress().getWords());
                dataBean.setCode(result.getIdNumber().getWords());
                // Quality is a fixed "60" on this path, because the Baidu result supplies no
                // quality value.
                dataBean.setQuality("60");
                // The warnings come from the risk type (enabled by setDetectRisk in recIDCard) and
                // the image status, encoded by getWarnInfoByIdCard.
                dataBean.setWarnInfos(getWarnInfoByIdCard(result.getRiskType(), result.getImageStatus()));
                dataBean.setFaceImg("");
                dataBean.setCodeImg("");
                dataBean.setRequestId(result.getLogId() + "");
                String fileToBase64 = ImageUtils.fileToBase64(imagePath);
                dataBean.setFullImg(fileToBase64);
                dataBean.setErrorCode("1");
                dataBean.setErrorMessage("");
                idCardFrontBean.setInfo(dataBean);
                Context context = mWXSDKInstance.getContext();
                // Builds a summary of the recognised name, number, gender, address and ethnicity
                // for a dialog shown on screen.
                String message = "姓名：" + result.getName().getWords() + "\n" +
                        "号码：" + result.getIdNumber().getWords() + "\n" +
                        "性别：" + result.getGender().getWords() + "\n" +
                        "地址：" + result.getAddress().getWords() + "\n" +
                        "民族:" + result.getEthnic().getWords();
                // The dialog is shown and the callback is invoked right away; the result does not
                // wait for the dialog to close.
                PublicDialog dialog = new PublicDialog(context, message, "标题", "取消", "取消", 0);
                dialog.show();
                callback.invoke(gson.toJson(idCardFrontBean));
            } else if (idCardSide.equals("back")) {
                IdCardBackBean idCardBackBean = new IdCardBackBean();
                IdCardBackBean.DataBean dataBean = new IdCardBackBean.DataBean();
                // The issue date and expiry date are joined by getValid, which gives "" when
                // either one is not eight digits.
                dataBean.setValid(getValid(result.getSignDate().getWords(), result.getExpiryDate().getWords()));
                dataBean.setIssue(result.getIssueAuthority().getWords());
                String fileToBase64 = ImageUtils.fileToBase64(imagePath);
                dataBean.setFullImg(fileToBase64);
                dataBean.setQuality("60");
                dataBean.setWarnInfos(getWarnInfoByIdCard(result.getRiskType(), result.getImageStatus()));
                dataBean.setRequestId(result.getLogId() + "");
                dataBean.setErrorCode("1");
                dataBean.setErrorMessage("");
                idCardBackBean.setInfo(dataBean);
                // The back side has no face, name or number fields; it sends only the validity
                // period, issuing authority, image, quality and warnings.
                callback.invoke(gson.toJson(idCardBackBean));
            }
        }
    }
}
