/*
 * Exposes three JS-callable entry points that run face verification through different SDKs and
 * send one JSON string back to the script through a stored JSCallback. Each entry point saves the
 * callback and options into fields, then goes through a permission method. If camera and storage
 * access is already held, the method continues at once. Otherwise EasyPermissions asks the user,
 * and after a grant it calls the same method again through its request code, which depends on
 * onRequestPermissionsResult forwarding the result. The RPVerify path first fetches a token from
 * faceServerUrl, the WbCloudFaceVerifySdk path logs in and then verifies, and the third path
 * launches an activity and relays its result. Because callback and txOptions are single fields, a
 * second call before the first finishes replaces them, and the earlier result then goes to the
 * newer callback.
 */
package com.seltetra.newgeneration.uniAppModule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.seltetra.newgeneration.beans.AliFaceBean;
import com.seltetra.newgeneration.beans.CloudFaceBeans;
import com.seltetra.newgeneration.beans.CloudFactResultBean;
import com.seltetra.newgeneration.beans.GetAliFaceResultBean;
import com.seltetra.newgeneration.beans.GetAliTokenBean;
import com.seltetra.newgeneration.dialog.EmpowerDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.process.FaceVerifyStatus;

import java.text.SimpleDateFormat;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rxhttp.wrapper.param.RxHttp;

public class OpenFaceServiceModule extends WXModule {

  public static final String TAG = "OpenFaceServiceModule";
  private JSCallback callback;
  /**
   * Rebuilt for every WbCloudFaceVerifySdk outcome and for a non-"1" options code; it only holds
   * the most recent report.
   */
  private CloudFaceBeans cloudFaceBeans;//人脸核身返回的结果

  public static String licenseID = "YOUR_FACE_LICENSE_ID";
  // 传入授权文件licence文件名
  public static String licenseFileName = "idl-license.face-android";
  // the face server; runs and tests point it at their own
  public static String faceServerUrl = "http://203.0.113.6:8088";

  /**
   * Checks permission here before asking, so the user sees EmpowerDialog's explanation before the
   * system prompt; choosing the left button does nothing, and the callback is then never invoked.
   */
  @JSMethod(uiThread = true)//腾讯
  public void OpenFaceServiceByTx(JSONObject txOptions, JSCallback callback) {
    Context context = mWXSDKInstance.getContext();
    this.callback = callback;
    // Stored before any dialog because openFace reads it later, possibly after the user has
    // answered a permission prompt.
    this.txOptions = txOptions;
    if (EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
      requestFaceTxPermission();
    } else {
      EmpowerDialog empowerDialog = new EmpowerDialog(context, "您需要授权我们使用相机、文件读写，以便我们的核心业务功能使用：人脸识别。禁用后可能会影响相关服务的使用",
              "提示", "取消", "授权");
      empowerDialog.setOnDialogClickListener(new EmpowerDialog.OnDialogClickListener() {
        @Override
        public void onLeftClickListener() {

        }

        @Override
        public void onRightClickListener() {
          // Goes through the permission method rather than openFace directly, so the system prompt
          // appears when access is still missing.
          requestFaceTxPermission();
        }
      });
      empowerDialog.show();
    }
  }

  @JSMethod(uiThread = true)//百度
  public void OpenFaceServiceByBaidu(JSONObject txOptions, JSCallback callback) {
    Context context = mWXSDKInstance.getContext();
    this.callback = callback;
    this.txOptions = txOptions;
    requestFaceBDPermission();
  }

  @JSMethod(uiThread = true)//阿里
  public void OpenFaceServiceByAli(JSONObject txOptions, JSCallback callback) {
    Context context = mWXSDKInstance.getContext();
    this.callback = callback;
    this.txOptions = txOptions;
    requestFaceAliPermission();
  }

  /**
   * Shared by all three paths: getAliFaceToken reads three string keys from it, and openFace maps
   * the whole object onto CloudFactResultBean.
   */
  private JSONObject txOptions;

  /**
   * Posts the person's details to the server; a "0000" reply starts RPVerify with the returned
   * token and reports later through aliFaceResult, while any other reply or a transport error is
   * reported to the script immediately.
   */
  private void getAliFaceToken() {
    JSONObject postData = new JSONObject();
    postData.put("system", "ydzy");
    // For example the timestamp "yyyyMMddHHmmssSSS" followed by "07" gives a 19-character order
    // number; two calls in the same millisecond collide one time in a hundred.
    postData.put("orderNo", getNowTime() + randomCode());//当前时间+两位随机数
    postData.put("idNo", txOptions.getString("idNo"));
    postData.put("name", txOptions.getString("name"));
    postData.put("customerNo", txOptions.getString("customerNo"));
    Context context = mWXSDKInstance.getContext();
    Gson gson = new Gson();

    RxHttp.postJson(faceServerUrl + "/openApi/face/ali/getToken")
            .addAll(postData)
            .asString()
            .subscribe(successString -> {
                      // 处理成功的数据
                      GetAliTokenBean bean = gson.fromJson(successString, GetAliTokenBean.class);
                      // Only the exact string "0000" starts verification; any other code and its
                      // message are passed back with an empty data object.
                      if (bean.getCode().equals("0000")) {
                        RPVerify.startByNative(context, bean.getData().getToken(), new RPEventListener() {
                          @Override
                          public void onFinish(RPResult auditResult, String code, String message) {
                            // The token bean is passed on so that its code and message become the
                            // outer resultCode and resultMsg of the final report.
                            aliFaceResult(auditResult,bean);
                          }
                        });
                      } else {
                        AliFaceBean aliFaceBean = new AliFaceBean();
                        aliFaceBean.setResultCode(bean.getCode());
                        aliFaceBean.setResultMsg(bean.getMsg());
                        AliFaceBean.DataBean dataBean = new AliFaceBean.DataBean();
                        aliFaceBean.setData(dataBean);
                        String str = gson.toJson(aliFaceBean);
                        callback.invoke(str);
                      }
                    },
                    throwable -> {
                      // "9999" marks a request that got no usable reply; unlike the non-"0000"
                      // case, data is left unset.
                      AliFaceBean aliFaceBean = new AliFaceBean();
                      aliFaceBean.setResultCode("9999");
                      aliFaceBean.setResultMsg(throwable.getMessage());
                      String str = gson.toJson(aliFaceBean);
                      callback.invoke(str);
                    }
            );
  }



  /**
   * Combines two layers: the outer code and message come from the token reply (so they are always
   * "0000" and its message on this path), and data carries RPResult's own code and message. Every
   * RPResult case ends in the same single invoke, so the script must tell pass, fail and
   * not-verified apart by data.code.
   */
  final void aliFaceResult(RPResult auditResult,GetAliTokenBean tokenBean){
    AliFaceBean aliFaceBean = new AliFaceBean();
    aliFaceBean.setResultCode(tokenBean.getCode());
    aliFaceBean.setResultMsg(tokenBean.getMsg());
    AliFaceBean.DataBean dataBean=new AliFaceBean.DataBean();
    dataBean.setMsg(auditResult.message);
    dataBean.setCode(auditResult.code);
    aliFaceBean.setData(dataBean);
    switch (auditResult) {
      // 认证通过
      case AUDIT_PASS:
        break;
      // 认证不通过
      case AUDIT_FAIL:
        break;
      // 未认证
      case AUDIT_NOT:
        break;
      default:
        break;
    }
    callback.invoke(new Gson().toJson(aliFaceBean));
  }

  /**
   * Posts the token and supplier from an earlier token reply. The callback is invoked only when
   * that earlier reply's code is not "0000", and then it carries the new reply's code and message;
   * a transport failure is reported as "9998".
   */
  private void aliGetFaceResult(GetAliTokenBean response) {
    JSONObject postData = new JSONObject();
    postData.put("token", response.getData().getToken());
    postData.put("supplier", response.getData().getSupplier());
    Context context = mWXSDKInstance.getContext();
    Gson gson = new Gson();
    RxHttp.postJson(faceServerUrl + "/openApi/face/ali/getToken")
            .addAll(postData)
            .asString()
            .subscribe(successString -> {
                      // 处理成功的数据
                      GetAliFaceResultBean bean = gson.fromJson(successString, GetAliFaceResultBean.class);
                      if (!response.getCode().equals("0000")) {
                        AliFaceBean aliFaceBean = new AliFaceBean();
                        aliFaceBean.setResultCode(bean.getCode());
                        aliFaceBean.setResultMsg(bean.getMsg());
                        AliFaceBean.DataBean dataBean = new AliFaceBean.DataBean();
                        aliFaceBean.setData(dataBean);
                        String str = gson.toJson(aliFaceBean);
                        callback.invoke(str);
                      }
                    },
                    throwable -> {
                      AliFaceBean aliFaceBean = new AliFaceBean();
                      aliFaceBean.setResultCode("9998");
                      aliFaceBean.setResultMsg(throwable.getMessage());
                      String str = gson.toJson(aliFaceBean);
                      callback.invoke(str);
                    }
            );

  }


  /**
   * 获取当前时间yyyyMMddHHmmssSSS
   * @return String
   */
  public static String getNowTime(){
    return  TimeUtils.getNowString(  new SimpleDateFormat("yyyyMMddHHmmssSSS"));
  }

  /**
   * 获取两位随机数
   * @return String
   */
  public static String randomCode() {
    String result = "";
    for (int i = 0; i < 2; i++) {
      int random = (int) (Math.random() * 10);
      result += String.valueOf(random);
    }
    return result;
  }

  /**
   * Request code 3 ties this method to its own system prompt: once every permission in perms is
   * granted, EasyPermissions calls it again and the first branch runs. A denial leaves the
   * callback uninvoked.
   */
  @AfterPermissionGranted(3)
  private void requestFaceBDPermission() {//百度权限

    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    Context context = mWXSDKInstance.getContext();
    if (EasyPermissions.hasPermissions(context, perms)) {
      startItemActivity();
    } else {
      // The cast requires the Weex instance's context to be an Activity; the same holds for the
      // other two permission methods and startItemActivity.
      EasyPermissions.requestPermissions((Activity) context, "摄像头权限申请", 3, perms);
    }
  }
  private void startItemActivity() {
    Context context = mWXSDKInstance.getContext();
    setFaceConfig();
    Intent intent = new Intent(context, FaceLivenessExpActivity.class);
    ((Activity) context).startActivityForResult(intent, 102);
  }
  private void setFaceConfig() {

  }

  /**
   * Request code 1 links a grant back to this method, which then calls openFace.
   */
  @AfterPermissionGranted(1)
  private void requestFaceTxPermission() {//腾讯权限
    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    Context context = mWXSDKInstance.getContext();
    if (EasyPermissions.hasPermissions(context, perms)) {
      openFace();
    } else {
      EasyPermissions.requestPermissions((Activity) context, "摄像头权限申请", 1, perms);
    }
  }



  /**
   * Request code 7 links a grant back to this method, which then starts the token request.
   */
  @AfterPermissionGranted(7)
  private void requestFaceAliPermission() {//阿里权限
    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    Context context = mWXSDKInstance.getContext();
    if (EasyPermissions.hasPermissions(context, perms)) {
      getAliFaceToken();
    } else {
      EasyPermissions.requestPermissions((Activity) context, "摄像头权限申请", 7, perms);
    }
  }

  /**
   * Re-serialises txOptions and maps it onto CloudFactResultBean. Only resultCode "1" goes on to
   * the SDK, using the fields under responseObject; any other code is echoed back alone.
   */
  private void openFace() {

    //解析上层传入的数据
    Gson gson = new Gson();
    CloudFactResultBean cloudFactResultBean = gson.fromJson(txOptions.toJSONString(), CloudFactResultBean.class);


    if (cloudFactResultBean.getResultCode().equals("1")) {
      String appId = cloudFactResultBean.getResponseObject().getAppid();
      String sign = cloudFactResultBean.getResponseObject().getSign();
      String nonce = cloudFactResultBean.getResponseObject().getNonce();
      String userId = cloudFactResultBean.getResponseObject().getUserId();
      String orderNo = cloudFactResultBean.getResponseObject().getOrderNo();
      String apiVersion = cloudFactResultBean.getResponseObject().getApiVersion();
      String txFaceId = cloudFactResultBean.getResponseObject().getFaceId();
      String method = cloudFactResultBean.getResponseObject().getMethod();
      String licence = cloudFactResultBean.getResponseObject().getLicence();
      // 以下参数由上层app传入并输入到SDK中
      //SDK 初始化
      openCloudFaceService(appId, orderNo, sign, txFaceId, nonce, userId, apiVersion, method, licence);
      return;
    }
    cloudFaceBeans = new CloudFaceBeans();
    cloudFaceBeans.setResultCode(cloudFactResultBean.getResultCode());
    callback.invoke(gson.toJson(cloudFaceBeans));
  }


  /**
   * Works in two stages: initSdk logs in, and only onLoginSuccess starts startWbFaceVerifySdk,
   * whose onFinish delivers the outcome. Each outcome replaces cloudFaceBeans and invokes the
   * callback once.
   */
  private void openCloudFaceService(String appId, String orderNo, String sign, String txFaceId, String nonce, String userId, String apiVersion, String method, String licence) {
    Context context = mWXSDKInstance.getContext();
    Bundle bundle = new Bundle();
    // InputData takes faceId first and appId third, an order different from this method's
    // parameters, so reordering these arguments would send values into the wrong slots.
    bundle.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(txFaceId, orderNo, appId, apiVersion, nonce, userId, sign, FaceVerifyStatus.Mode.GRADE, licence));
    bundle.putString("colorMode", "white");

    Gson gson = new Gson();
    // 通过初始化方法传入
    WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle, new WbCloudFaceVerifyLoginListener() {

      @Override
      public void onLoginSuccess() {
        // 1.登录成功的回调
        // 2.接入方在此处调用刷脸界面UI,并监听返回结果
        Log.i(TAG, "onLoginSuccess");

        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context, new WbCloudFaceVerifyResultListener() {
          @Override
          public void onFinish(WbFaceVerifyResult result) {
            //用于获取人脸核身结果
            if (result != null) {
              // On success only the sign and "1" are sent back; liveRate and similarity go to the
              // log only.
              if (result.isSuccess()) {
                Log.d(TAG, "刷脸成功! Sign=" + result.getSign() + "; liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity());
                cloudFaceBeans = new CloudFaceBeans();
                cloudFaceBeans.setSign(result.getSign());
                cloudFaceBeans.setResultCode("1");
                if (callback != null) {
                  // 转成json字符串
                  String json = gson.toJson(cloudFaceBeans);
                  callback.invoke(json);
                }
                // Returning here keeps the shared invoke below from firing a second time.
                return;
              } else {
                WbFaceError error = result.getError();
                cloudFaceBeans = new CloudFaceBeans();
                if (error != null) {
                  Log.d(TAG, "刷脸失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                  // Comparison-server errors only get extra logging; they are reported like any
                  // other failure.
                  if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                    Log.d(TAG, "对比失败，liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity());
                  }
                  cloudFaceBeans.setErrorMeaage(error.getReason());
                  cloudFaceBeans.setResultCode(error.getCode());
                } else {
                  // With no error object the resultCode stays unset, so the script receives only
                  // the message.
                  cloudFaceBeans.setErrorMeaage("sdk返回error为空");
                }
              }
            } else {
              cloudFaceBeans = new CloudFaceBeans();
              cloudFaceBeans.setErrorMeaage("sdk返回error为空");
            }

            // Shared report for every failure branch above, including a null result.
            if (callback != null) {
              // 转成json字符串
              String json = gson.toJson(cloudFaceBeans);
              callback.invoke(json);
            }
          }
        });
      }

      @Override
      public void onLoginFailed(WbFaceError error) {
        // 登录失败回调
        Log.i(TAG, "onLoginFailed!");
        // A login failure never reaches startWbFaceVerifySdk; its code and reason are reported in
        // the same shape as a verification failure.
        cloudFaceBeans = new CloudFaceBeans();
        if (error != null) {
          Log.d(TAG, "登录失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
          cloudFaceBeans.setErrorMeaage(error.getReason());
          cloudFaceBeans.setResultCode(error.getCode());
        } else {
          cloudFaceBeans.setErrorMeaage("sdk返回error为空");
        }

        if (callback != null) {
          // 转成json字符串
          String json = gson.toJson(cloudFaceBeans);
          callback.invoke(json);
        }
      }
    });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwarding to EasyPermissions is what re-runs the @AfterPermissionGranted methods; without
    // it a grant would never continue the flow.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK with data is relayed, passing the "resultObject" extra through unchanged; a
    // cancelled activity leaves the callback uninvoked.
    if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
      if (data != null) {
        Bundle extras = data.getExtras();
        String resultJsonString = extras.getString("resultObject");
        callback.invoke(resultJsonString);
      }
    }
  }
}
