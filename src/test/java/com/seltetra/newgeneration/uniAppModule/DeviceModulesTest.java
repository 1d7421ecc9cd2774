/*
 * Checks the location, camera, ID-card camera and WeChat login modules against a PandoraEntry2
 * activity, using UniHost to create each module, call its methods and collect its answers. Device
 * services are played by Robolectric shadows: a Geocoder shadow returns whatever addresses a test
 * sets, and the location manager's last-known fix is set by a helper. Answers may arrive after the
 * call returns, so a polling helper idles the main looper until one is collected and parses the
 * latest. The camera tests write real JPEG files, made from seeded random pixels, where the module
 * expects the picture, replay onActivityResult, and compare the Base64 answer with the file's
 * bytes.
 */
package com.seltetra.newgeneration.uniAppModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.example.idcardcamera.camera.CameraActivity;
import com.example.idcardcamera.camera.IDCardCamera;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.UI.PandoraEntry2;
import com.seltetra.newgeneration.UniHost;
import com.seltetra.newgeneration.common.Constants;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceModulesTest.GeocoderPlayer.class)
public class DeviceModulesTest {
    /** Plays the device's geocoding service: the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class GeocoderPlayer {
        /**
         * The field is static so that the shadow instance Robolectric creates reads what the test
         * set. It starts empty, so a fix resolves to no address.
         */
        static List<Address> addresses = Collections.emptyList();

        /**
         * Ignores the coordinates and maxResults and returns the set list as it is.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /**
     * Each test gets a fresh activity and host, so answers collected by one test never reach
     * another's polling.
     */
    private final Activity activity = Robolectric.buildActivity(PandoraEntry2.class).setup().get();
    private final UniHost host = new UniHost();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 250 times at 20 ms each, about 5 seconds, idling the main looper each time so
     * answers posted there are delivered. It stops as soon as any answer is collected, so tests
     * clear host.answers before waiting on a second answer.
     */
    private JSONObject answer() throws Exception {
        for (int i = 0; i < 250 && host.answers.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return JSONObject.parseObject((String) host.last());
    }

    /**
     * Enables GPS and sets its last-known fix to the given coordinates with 5 m accuracy, so the
     * module finds a location without a live update.
     */
    private void lastKnown(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void locationIsAnsweredWithItsAddressOrCodeZero() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationModule module = UniHost.module(LocationModule.class, activity);
        // With permission granted but no fix, the answer is code "0". A fix without any geocoded
        // address is still "0".
        host.call(module, "getLocation", null);
        assertEquals("0", answer().getString("code"));

        lastKnown(31.23, 121.47);
        host.call(module, "getLocation", null);
        assertEquals("no address there", "0", answer().getString("code"));

        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        address.setThoroughfare("南京东路");
        address.setSubThoroughfare("100号");
        address.setLatitude(31.2304);
        address.setLongitude(121.4737);
        // With an address, the answer is code "1". Admin area maps to province, sub-locality to
        // district, thoroughfare to street and sub-thoroughfare to streetNum. The coordinates come
        // from the address (31.2304) rather than the fix (31.23).
        GeocoderPlayer.addresses = Collections.singletonList(address);
        host.call(module, "getLocation", null);
        JSONObject info = answer();
        assertEquals("1", info.getString("code"));
        assertEquals("上海市", info.getString("province"));
        assertEquals("黄浦区", info.getString("district"));
        assertEquals("南京东路", info.getString("street"));
        assertEquals("100号", info.getString("streetNum"));
        assertEquals("31.2304", info.getString("latitude"));
        assertEquals("121.4737", info.getString("longitude"));
    }

    @Test
    public void locationWithoutPermissionAsksFirst() throws Exception {
        LocationModule module = UniHost.module(LocationModule.class, activity);
        // Without permission a dialog appears first. Its first button leaves the call unanswered,
        // and its second requests permissions with request code 10, which UniHost then grants.
        host.call(module, "getLocation", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_click1).performClick();
        assertTrue("取消 leaves the call unanswered", host.answers.isEmpty());
        host.call(module, "getLocation", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_click2).performClick();
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        UniHost.answerPermissions(activity, module, true);
        assertEquals("0", answer().getString("code"));
    }

    /**
     * Random opaque pixels, with alpha forced to 0xFF, barely compress in JPEG. A 600-pixel square
     * therefore exceeds 200 KB while a 40-pixel one stays small, and seed 1 gives the same file on
     * every run.
     */
    private static void picture(File file, int size) throws Exception {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                b.setPixel(x, y, random.nextInt() | Color.BLACK);
            }
        }
        // The target directory may not exist yet, so it is created before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    private void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void cameraPictureIsAnsweredAsBase64CompressedWhenLarge() throws Exception {
        OpenCameraModule module = UniHost.module(OpenCameraModule.class, activity);
        // openCamera asks through the dialog, then starts ACTION_IMAGE_CAPTURE with request code 4
        // and an output URI. The file with that name in Constants.DOWNLOAD_DIR is where the
        // picture is read back.
        host.call(module, "openCamera", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_click2).performClick();
        UniHost.answerPermissions(activity, module, true);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(4, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File taken = new File(Constants.DOWNLOAD_DIR, output.getLastPathSegment());

        // A small picture is answered with resultCode "1" and the Base64 of its exact file bytes.
        picture(taken, 40);
        module.onActivityResult(4, Activity.RESULT_OK, null);
        JSONObject small = answer();
        assertEquals("1", small.getString("resultCode"));
        assertEquals(Base64.encodeToString(Files.readAllBytes(taken.toPath()), Base64.NO_WRAP), small.getString("imageBase64"));

        host.answers.clear();
        // Permission is already held, so this call starts the camera with no dialog.
        host.call(module, "openCamera", null);
        camera = shadowOf(activity).getNextStartedActivityForResult();
        taken = new File(Constants.DOWNLOAD_DIR, ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // A picture over 200 KB is re-encoded before sending. The decoded answer is shorter than
        // the file and still begins with 0xFF, as a JPEG does.
        picture(taken, 600);
        assertTrue(taken.length() > 200 * 1024);
        module.onActivityResult(4, Activity.RESULT_OK, null);
        JSONObject big = answer();
        byte[] sent = Base64.decode(big.getString("imageBase64"), Base64.NO_WRAP);
        assertTrue(sent.length < taken.length());
        assertEquals((byte) 0xFF, sent[0]);

        host.answers.clear();
        host.call(module, "openCamera", null);
        shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled capture answers resultCode "0" with an empty imageBase64.
        module.onActivityResult(4, Activity.RESULT_CANCELED, null);
        JSONObject failed = answer();
        assertEquals("no picture taken", "0", failed.getString("resultCode"));
        assertEquals("", failed.getString("imageBase64"));
    }

    @Test
    public void idCardCameraOpensByTypeAndAnswersThePicture() throws Exception {
        grantCamera();
        OpenCameraModule module = UniHost.module(OpenCameraModule.class, activity);
        // phototype becomes the IDCardCamera TAKE_TYPE extra. Type 2 starts CameraActivity, and
        // type 9 starts nothing.
        host.call(module, "openCutCamera", "{\"phototype\":\"2\"}");
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(2, camera.getIntExtra(IDCardCamera.TAKE_TYPE, 0));
        host.call(module, "openCutCamera", "{\"phototype\":\"9\"}");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        File card = new File(app.getCacheDir(), "card.jpg");
        picture(card, 30);
        host.call(module, "openCutCamera", "{\"phototype\":\"2\"}");
        // The result's IMAGE_PATH file is answered as its Base64 bytes together with the phototype
        // the call was made with.
        module.onActivityResult(2, IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.IMAGE_PATH, card.getPath()));
        JSONObject answer = answer();
        assertEquals("2", answer.getString("phototype"));
        assertEquals(Base64.encodeToString(Files.readAllBytes(card.toPath()), Base64.NO_WRAP), answer.getString("base64"));

        host.answers.clear();
        // With storage mounted, an image path that doesn't exist answers resultCode "0", and a log
        // file is written under the relative sdcard log directory checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        module.onActivityResult(2, IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.IMAGE_PATH, "/no/card.jpg"));
        assertEquals("0", answer().getString("resultCode"));
        File log = new File("sdcard/DWRS_Log/NewGenerationLog/");
        assertTrue("the failure is logged", log.isDirectory() && log.list().length > 0);
    }

    @Test
    public void weChatLoginAnswersTheOutcomeAsBuilt() throws Exception {
        WxLoginModule module = UniHost.module(WxLoginModule.class, activity);
        // The profile map's entries are copied into the answer with resultCode "1". A key absent
        // from the map, such as gender, is left out of the answer rather than set empty.
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "o-1");
        profile.put("name", "张三");
        profile.put("city", "杭州");
        UMShareAPI.nextProfile = profile;
        host.call(module, "wxLogin", null);
        JSONObject done = answer();
        assertEquals("1", done.getString("resultCode"));
        assertEquals("o-1", done.getString("openid"));
        assertEquals("张三", done.getString("name"));
        assertFalse("absent fields are left out", done.containsKey("gender"));

        // A login error answers resultCode "2", with the exception's message as resultMessage.
        UMShareAPI.nextError = new IllegalStateException("未安装微信");
        host.call(module, "wxLogin", null);
        assertEquals("2", answer().getString("resultCode"));
        assertEquals("未安装微信", JSONObject.parseObject((String) host.last()).getString("resultMessage"));

        // This answer is read from host.last() at once, without polling. It arrives with the call
        // and carries resultCode "0" and an empty accessToken.
        host.call(module, "wxLogin", null);
        JSONObject cancelled = JSONObject.parseObject((String) host.last());
        assertEquals("0", cancelled.getString("resultCode"));
        assertEquals("", cancelled.getString("accessToken"));
    }
}
