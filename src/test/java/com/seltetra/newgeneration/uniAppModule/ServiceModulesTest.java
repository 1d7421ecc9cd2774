/*
 * Runs the OCR and face-verification bridge modules under Robolectric. Each test builds a module
 * through UniHost on a PandoraEntry2 activity and primes the SDK classes' static next* fields, or
 * a MockWebServer, with the outcome to return. It then calls a bridge method by name with a JSON
 * argument string and reads the JSON the module sends back through the host. Camera flows also
 * take the started activity-for-result from the shadow activity, write a generated JPEG to the
 * path it names, and call onActivityResult by hand. answer() is the shared sync point: it waits
 * for a reply, parses it and clears the host's answer list, so the next call in the same test
 * starts empty.
 */
package com.seltetra.newgeneration.uniAppModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.seltetra.newgeneration.UI.PandoraEntry2;
import com.seltetra.newgeneration.UniHost;
import com.seltetra.newgeneration.common.Utility;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceModulesTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own fully set-up activity
     * and a host with an empty answer list.
     */
    private final Activity activity = Robolectric.buildActivity(PandoraEntry2.class).setup().get();
    private final Application app = RuntimeEnvironment.getApplication();
    private final UniHost host = new UniHost();

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 seconds. Each round drains the main looper
     * so posted callbacks run, and the sleeps give work on other threads, such as the HTTP token
     * request, real time to finish. If nothing arrives, host.last() is still read and parsed.
     */
    private JSONObject answer() throws Exception {
        for (int i = 0; i < 250 && host.answers.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Only the latest reply is returned; any earlier replies gathered in the same wait are
        // dropped by the clear below.
        Object last = host.last();
        host.answers.clear();
        return JSONObject.parseObject((String) last);
    }

    /**
     * Grants camera and storage permissions up front, so modules that check them go straight to
     * the SDK instead of asking.
     */
    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * A 20x12 solid blue JPEG at quality 90. Tests compare its bytes with the fullImg the module
     * answers, so the image must come back unchanged apart from Base64 encoding.
     */
    private static byte[] jpeg() {
        Bitmap b = Bitmap.createBitmap(20, 12, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void tencentOcrReadsACardOrAnswersTheFailure() throws Exception {
        grant();
        OpenOcrModule module = UniHost.module(OpenOcrModule.class, activity);
        byte[] picture = jpeg();
        // The module must map CardNo to cardNum, BankInfo to bankName and RequestId to requestId
        // in the info object.
        OcrSDKKit.nextResponse = "{\"CardNo\":\"6222 0202 0000 1234\",\"BankInfo\":\"工商银行(01020000)\",\"ValidDate\":\"08/2028\","
                + "\"CardType\":\"借记卡\",\"CardName\":\"牡丹卡\",\"RequestId\":\"r-1\"}";
        // The image is primed with Base64.DEFAULT, which wraps lines, but the answer's fullImg
        // must equal the NO_WRAP encoding of the same bytes, so line breaks must not reach the
        // answer.
        OcrSDKKit.nextImageBase64 = Base64.encodeToString(picture, Base64.DEFAULT);
        // Type "1" selects BankCardOCR; copyWarn "1" turns that flag on, and detectPsWarn "0"
        // leaves it off.
        host.call(module, "openOcrByTx", "{\"type\":\"1\",\"copyWarn\":\"1\",\"detectPsWarn\":\"0\"}");
        assertEquals(OcrType.BankCardOCR, OcrSDKKit.getInstance().lastType);
        assertTrue(OcrSDKKit.getInstance().config.copyWarn);
        assertFalse(OcrSDKKit.getInstance().config.detectPsWarn);
        JSONObject bank = answer().getJSONObject("info");
        // errorCode "1" marks success inside info; the failure case below answers "0".
        assertEquals("1", bank.getString("errorCode"));
        assertEquals("6222 0202 0000 1234", bank.getString("cardNum"));
        assertEquals("工商银行(01020000)", bank.getString("bankName"));
        assertEquals("r-1", bank.getString("requestId"));
        assertEquals(Base64.encodeToString(picture, Base64.NO_WRAP), bank.getString("fullImg"));

        // A second module instance still reads the same OcrSDKKit.getInstance(), so config
        // reflects whichever call ran last.
        OpenOcrModule back = UniHost.module(OpenOcrModule.class, activity);
        // AdvancedInfo is a JSON string nested inside the response, so the module must parse it
        // again to get Quality as "88" and WarnInfos as "[-9102]".
        OcrSDKKit.nextResponse = "{\"Authority\":\"某市公安局\",\"ValidDate\":\"2010.01.01-2030.01.01\","
                + "\"AdvancedInfo\":\"{\\\"Quality\\\":88,\\\"WarnInfos\\\":[-9102]}\",\"RequestId\":\"r-2\"}";
        OcrSDKKit.nextImageBase64 = Base64.encodeToString(picture, Base64.DEFAULT);
        host.call(back, "openOcrByTx", "{\"type\":\"3\"}");
        JSONObject idBack = answer().getJSONObject("info");
        assertEquals("某市公安局", idBack.getString("issue"));
        assertEquals("88", idBack.getString("quality"));
        assertEquals("[-9102]", idBack.getString("warnInfos"));
        // No warn keys were passed with type "3", and copyWarn is false again. Flags are set only
        // on exactly "1" and are not carried over from the earlier call.
        assertFalse("warn flags switch only on \"1\"", OcrSDKKit.getInstance().config.copyWarn);

        // Nothing new is primed before this type "2" call. The expected failure answer carries
        // errorCode "0", a fixed message, and empty strings for fields such as name rather than
        // leaving them out.
        host.call(back, "openOcrByTx", "{\"type\":\"2\"}");
        JSONObject failed = answer().getJSONObject("info");
        assertEquals("0", failed.getString("errorCode"));
        assertEquals("识别服务不可用", failed.getString("errorMessage"));
        assertEquals("", failed.getString("name"));
    }

    @Test
    public void baiduOcrWithoutATokenAnswersTheErrorAndClearsIt() throws Exception {
        // An empty stored token makes the module request one, and the primed OCRError makes that
        // request fail.
        Utility.addSharedPreferences(app, "BaiduOcrToken", "");
        OpenOcrModule module = UniHost.module(OpenOcrModule.class, activity);
        OCR.nextError = new OCRError(110, "Access token invalid", 7);
        host.call(module, "openOcrByBaidu", "{\"type\":\"2\"}");
        JSONObject info = answer().getJSONObject("info");
        assertEquals("0", info.getString("errorCode"));
        // The message is the error text followed directly by the numeric code with no separator:
        // "Access token invalid" plus 110.
        assertEquals("Access token invalid110", info.getString("errorMessage"));
        // After a failed token request the stored token stays empty and no camera screen is
        // started.
        assertEquals("", Utility.getSharedPreferences(app, "BaiduOcrToken"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Returns and removes the next activity the shadow activity saw started for result, so each
     * call inspects a fresh launch.
     */
    private ShadowActivity.IntentForResult camera() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Writes the picture to the outputFilePath extra of the camera intent, which is where the
     * module later reads the shot from.
     */
    private static void take(Intent camera, byte[] picture) throws Exception {
        try (FileOutputStream out = new FileOutputStream(camera.getStringExtra("outputFilePath"))) {
            out.write(picture);
        }
    }

    @Test
    public void baiduOcrTakesThePictureThenRecognisesIt() throws Exception {
        OpenOcrModule module = UniHost.module(OpenOcrModule.class, activity);
        // With a token granted, it is saved under BaiduOcrToken and the camera opens straight
        // away.
        OCR.nextToken = "t-1";
        host.call(module, "openOcrByBaidu", "{\"type\":\"2\"}");
        assertEquals("t-1", Utility.getSharedPreferences(app, "BaiduOcrToken"));
        ShadowActivity.IntentForResult front = camera();
        assertEquals(CameraActivity.class.getName(), front.intent.getComponent().getClassName());
        // Request code 102 serves both ID-card sides, and the side is told apart by the
        // contentType extra. Bank cards use 111.
        assertEquals(102, front.requestCode);
        assertEquals("IDCardFront", front.intent.getStringExtra("contentType"));
        byte[] picture = jpeg();
        take(front.intent, picture);
        IDCardResult card = new IDCardResult();
        card.name = new Word("张三");
        card.gender = new Word("男");
        card.ethnic = new Word("汉");
        card.birthday = new Word("19900105");
        card.address = new Word("某市某路1号");
        card.idNumber = new Word("110101199001050000");
        // riskType "copy" must come back as warnInfos "[-9102]", the same list the Tencent path
        // reports from WarnInfos.
        card.riskType = "copy";
        OCR.nextIdCard = card;
        // Calling onActivityResult directly plays the camera returning. The contentType extra
        // picks the side, which the module passes on as idCardSide "front".
        module.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
        JSONObject info = answer().getJSONObject("info");
        assertEquals("张三", info.getString("name"));
        // Birthday 19900105 becomes "1990/1/05": the month loses its leading zero but the day
        // keeps it.
        assertEquals("1990/1/05", info.getString("birth"));
        assertEquals("[-9102]", info.getString("warnInfos"));
        assertEquals(Base64.encodeToString(picture, Base64.NO_WRAP), info.getString("fullImg"));
        assertEquals("front", OCR.getInstance(app).lastIdCardParams.idCardSide);
        host.call(module, "openOcrByBaidu", "{\"type\":\"2\"}");
        take(camera().intent, picture);
        // The same card is reused with an empty birthday; the module must answer an empty birth
        // rather than fail on the short string.
        card.birthday = new Word("");
        OCR.nextIdCard = card;
        module.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
        assertEquals("no birthday read", "", answer().getJSONObject("info").getString("birth"));

        host.call(module, "openOcrByBaidu", "{\"type\":\"1\"}");
        ShadowActivity.IntentForResult bankCamera = camera();
        assertEquals(111, bankCamera.requestCode);
        take(bankCamera.intent, picture);
        BankCardResult bank = new BankCardResult();
        bank.bankName = "招商银行";
        bank.bankCardType = "2";
        // The spaces at both ends are trimmed but the inner spaces kept. bankCardType "2" maps to
        // the credit-card label, and validDate is read from result.valid_date inside jsonRes.
        bank.bankCardNumber = " 6225 8800 1234 5678 ";
        bank.jsonRes = "{\"result\":{\"valid_date\":\"12/2029\"}}";
        OCR.nextBankCard = bank;
        module.onActivityResult(111, Activity.RESULT_OK, new Intent());
        JSONObject bankInfo = answer().getJSONObject("info");
        assertEquals("信用卡", bankInfo.getString("cardType"));
        assertEquals("6225 8800 1234 5678", bankInfo.getString("cardNum"));
        assertEquals("12/2029", bankInfo.getString("validDate"));

        host.call(module, "openOcrByBaidu", "{\"type\":\"3\"}");
        take(camera().intent, picture);
        // An error while reading the back side replaces the info object with a flat answer. It
        // carries the error code as resultCode and the requested type "3" as ocrType.
        OCR.nextError = new OCRError(216633, "recognize id card error", 9);
        module.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardBack"));
        JSONObject failed = answer();
        assertEquals("216633", failed.getString("resultCode"));
        assertEquals("3", failed.getString("ocrType"));
    }

    /**
     * Options in the shape the face module reads: resultCode plus a responseObject whose faceId,
     * appid and licence end up in the SDK's InputData.
     */
    private static String txOptions() {
        return "{\"resultCode\":\"1\",\"responseObject\":{\"appid\":\"IDA1\",\"sign\":\"S1\",\"nonce\":\"N1\",\"userId\":\"U1\","
                + "\"orderNo\":\"O1\",\"apiVersion\":\"1.0.0\",\"faceId\":\"F1\",\"licence\":\"L1\"}}";
    }

    @Test
    public void tencentFaceStartsTheSdkWithTheOptionsAndAnswersItsOutcome() throws Exception {
        grant();
        OpenFaceServiceModule module = UniHost.module(OpenFaceServiceModule.class, activity);
        // A successful result whose sign "SIGN-9" must come back unchanged; the two number strings
        // are not checked.
        WbCloudFaceVerifySdk.nextResult = new WbFaceVerifyResult(true, "SIGN-9", "99", "95", null);
        host.call(module, "OpenFaceServiceByTx", txOptions());
        WbCloudFaceVerifySdk.InputData input = WbCloudFaceVerifySdk.getInstance().inputData;
        assertEquals("F1", input.faceId);
        assertEquals("IDA1", input.appId);
        assertEquals("L1", input.licence);
        JSONObject ok = answer();
        assertEquals("1", ok.getString("resultCode"));
        assertEquals("SIGN-9", ok.getString("sign"));

        // A failed result carrying an error: its code becomes resultCode, and its local-language
        // description is answered under errorMeaage, spelled as the module writes it.
        WbCloudFaceVerifySdk.nextResult = new WbFaceVerifyResult(false, null, "10", "20",
                new WbFaceError("WBFaceErrorDomainCompareServer", "66660004", "compare failed", "比对失败"));
        host.call(module, "OpenFaceServiceByTx", txOptions());
        JSONObject failed = answer();
        assertEquals("66660004", failed.getString("resultCode"));
        assertEquals("比对失败", failed.getString("errorMeaage"));

        // No new result is primed before this third call, and the test expects resultCode "41000".
        host.call(module, "OpenFaceServiceByTx", txOptions());
        assertEquals("41000", answer().getString("resultCode"));
    }

    @Test
    public void alibabaFaceGetsATokenThenAnswersTheVerification() throws Exception {
        grant();
        MockWebServer server = new MockWebServer();
        server.start();
        // faceServerUrl is static, so this points every module at the local server for the rest of
        // the run. The trailing slash is stripped so the appended /openApi/face/ali/getToken path
        // does not double it.
        OpenFaceServiceModule.faceServerUrl = server.url("").toString().replaceAll("/$", "");
        OpenFaceServiceModule module = UniHost.module(OpenFaceServiceModule.class, activity);

        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"msg\":\"成功\",\"data\":{\"token\":\"tk-1\",\"supplier\":\"ali\"}}"));
        RPVerify.nextResult = RPResult.AUDIT_PASS;
        // The token request answering code "0000" hands data.token to RPVerify, and AUDIT_PASS is
        // reported as data.code 1 beside resultCode "0000".
        host.call(module, "OpenFaceServiceByAli", "{\"idNo\":\"110101198001010011\",\"name\":\"王五\",\"customerNo\":\"C9\"}");
        JSONObject pass = answer();
        assertEquals("0000", pass.getString("resultCode"));
        assertEquals(1, pass.getJSONObject("data").getIntValue("code"));
        assertEquals("tk-1", RPVerify.lastToken);
        // The request body must carry the fixed system value plus idNo and name copied from the
        // call's arguments.
        RecordedRequest sent = server.takeRequest();
        assertEquals("/openApi/face/ali/getToken", sent.getPath());
        JSONObject body = JSONObject.parseObject(sent.getBody().readUtf8());
        assertEquals("ydzy", body.getString("system"));
        assertEquals("110101198001010011", body.getString("idNo"));
        assertEquals("王五", body.getString("name"));

        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"msg\":\"成功\",\"data\":{\"token\":\"tk-2\"}}"));
        // The token request succeeds again, yet this time the verification is expected to answer
        // data.code -1.
        host.call(module, "OpenFaceServiceByAli", "{}");
        assertEquals("not verified", -1, answer().getJSONObject("data").getIntValue("code"));

        // A code other than "0000" skips verification; the server's code and msg are passed back
        // as resultCode and resultMsg.
        server.enqueue(new MockResponse().setBody("{\"code\":\"1001\",\"msg\":\"身份证号有误\"}"));
        host.call(module, "OpenFaceServiceByAli", "{}");
        JSONObject refused = answer();
        assertEquals("1001", refused.getString("resultCode"));
        assertEquals("身份证号有误", refused.getString("resultMsg"));

        // With the server shut down the request cannot connect, and the module answers resultCode
        // "9999".
        server.shutdown();
        host.call(module, "OpenFaceServiceByAli", "{}");
        assertEquals("9999", answer().getString("resultCode"));
    }

    @Test
    public void baiduFaceAsksForTheCameraThenOpensTheLivenessScreen() throws Exception {
        OpenFaceServiceModule module = UniHost.module(OpenFaceServiceModule.class, activity);
        // Camera permission is not granted in this test, so the module first requests it with code
        // 3. Only after answerPermissions feeds back a grant is the liveness screen started for
        // result with 102.
        host.call(module, "OpenFaceServiceByBaidu", "{}");
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        UniHost.answerPermissions(activity, module, true);
        ShadowActivity.IntentForResult liveness = camera();
        assertEquals(FaceLivenessExpActivity.class.getName(), liveness.intent.getComponent().getClassName());
        assertEquals(102, liveness.requestCode);
        // The resultObject extra is a JSON string that is answered as it is, so score "0.98" comes
        // back unchanged.
        module.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("resultObject", "{\"score\":\"0.98\"}"));
        assertEquals("0.98", answer().getString("score"));
    }
}
