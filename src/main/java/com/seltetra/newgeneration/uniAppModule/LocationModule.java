/*
 * Gives script code the device's last known position, reverse-geocoded into a LocationInfo and
 * returned as JSON. getLocation stores the callback in a field because getLocationInfo may run
 * later. That happens when EasyPermissions reruns it under request code 10 after the grant. If
 * location permissions are missing, a consent dialog is shown first, and confirming leads to
 * getLocationInfo, which asks for them. The result has code "1" with address fields when both a
 * location and an address are found; otherwise only code "0" is set.
 */
package com.seltetra.newgeneration.uniAppModule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.utils.LocationUtils;
import com.blankj.utilcode.utils.Utils;
import com.google.gson.Gson;
import com.seltetra.newgeneration.beans.LocationInfo;
import com.seltetra.newgeneration.common.PublicUtils;
import com.seltetra.newgeneration.dialog.EmpowerDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LocationModule extends WXModule {

    /**
     * Holds the callback of the latest getLocation call so the rerun after a permission grant can
     * still answer it.
     */
    private JSCallback callback;

    @JSMethod(uiThread = true)
    public void getLocation(JSONObject options, JSCallback callback) {

        Context context = mWXSDKInstance.getContext();
        this.callback = callback;
        // Both fine and coarse location must already be held to skip the dialog.
        if (EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            //成功
            if (callback != null) {
                // With a null callback no lookup runs, since the result would have nowhere to go.
                getLocationInfo();
            }
        } else {
            //弹窗获取相应权限
            final EmpowerDialog empowerDialog = new EmpowerDialog(context,"您需要授权我们使用定位权限，以便我们的核心业务功能使用：考勤打卡和健康服务营销功能。禁用后可能会影响相关服务的使用", "提示", "取消", "授权");
            empowerDialog.setOnDialogClickListener(new EmpowerDialog.OnDialogClickListener() {
                // Cancelling does nothing, so the callback is never invoked for this call.
                @Override
                public void onLeftClickListener() {
                }

                @Override
                public void onRightClickListener() {
                    // This checks the captured method parameter, which is the same value as the
                    // field set above.
                    if (callback != null) {
                        getLocationInfo();
                    }
                }
            });
            empowerDialog.show();
        }
    }

    @AfterPermissionGranted(10)
    private void getLocationInfo() {
        String[] perfectPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        Context context = mWXSDKInstance.getContext();
        if (EasyPermissions.hasPermissions(context, perfectPermissions)) {
            // A null location leads straight to code "0" without geocoding.
            Location bestLocation = PublicUtils.getLastKnownLocation(context);
            LocationInfo locationInfo = new LocationInfo();
            if (bestLocation != null) {
                // The utility library is initialized with this context before its geocoding helper
                // is used.
                Utils.init(context);
                Address address = LocationUtils.getAddress(bestLocation.getLatitude(), bestLocation.getLongitude());
                if (address != null) {
                    String province = address.getAdminArea();
                    String city = address.getLocality();
                    String district = address.getSubLocality();
                    String thoroughfare = address.getThoroughfare();//街道
                    String subThoroughFare = address.getSubThoroughfare();//门牌号
                    // Coordinates come from the geocoded Address rather than from the Location
                    // itself.
                    double latitude = address.getLatitude();
                    double lontitude = address.getLongitude();
                    locationInfo.setCode("1");
                    locationInfo.setCity(city);
                    locationInfo.setProvince(province);
                    locationInfo.setDistrict(district);
                    // Numbers become strings by concatenation, so 31.5 is sent as "31.5".
                    locationInfo.setLongitude(lontitude + "");
                    locationInfo.setLatitude(latitude + "");
                    locationInfo.setStreet(thoroughfare);
                    locationInfo.setStreetNum(subThoroughFare);
                } else {
                    locationInfo.setCode("0");
                }
            }else{
                locationInfo.setCode("0");
            }
            Gson gson = new Gson();
            // The callback is invoked exactly once per pass that holds the permissions, whether
            // the lookup succeeded or not.
            callback.invoke(gson.toJson(locationInfo));
        } else {
            // Code 10 matches the annotation, so this method reruns after both permissions are
            // granted.
            EasyPermissions.requestPermissions((Activity) context, "定位权限申请", 10, perfectPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing this module lets EasyPermissions find and call the method annotated with the
        // matching request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
