/*
 * Runs one-shot location requests through the Baidu location SDK and reports each result to a
 * caller as a JSON string. A caller gets the singleton with getInstance, which stores the
 * application context that init needs, then calls getLocationInfo with a listener. init sets up a
 * fresh LocationClient using the options from initLocationOption. It registers a callback that
 * sorts each fix into success or failure, builds JSON with convertInfo or convertErrorInfo, and
 * stops the client. The context, client and options are static, so every caller shares them.
 */
package com.seltetra.newgeneration.common.bdlocation;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度地图定位的帮助类
 */

public class BDLocationUtils {

    /**
     * Set by getInstance; init dereferences it, so getInstance must be called before
     * getLocationInfo.
     */
    private static Context mContext;
    public static BDLocationUtils instance = new BDLocationUtils();

    public static LocationClient locationClient = null;
    public static LocationClientOption locationOption = null;
    /**
     * Replaced on every getLocationInfo call, and the callback reads it when a result arrives, so
     * the result goes to the most recently supplied listener.
     */
    public OnBDLocationListener locationListener;

    private BDLocationUtils() {
    }

    public static BDLocationUtils getInstance(Context context) {
        mContext = context.getApplicationContext();
        return instance;
    }

    public void getLocationInfo(OnBDLocationListener listener) {
        locationListener = listener;
        init();
        // start runs only after init, so the new client already has its options and callback when
        // the request begins.
        locationClient.start();
    }

    private void init() {
        // Each request builds a new client from the application context and stops the one
        // before it, so no earlier client keeps repeating.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(mContext.getApplicationContext());     //声明LocationClient类
        initLocationOption();
        locationClient.setLocOption(locationOption);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null fix is reported with the server-error code, so the caller gets the same
                // JSON as for a real server failure.
                if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError) {
                    locationListener.onFail(convertErrorInfo(BDLocation.TypeServerError));
                } else {
                    int errorCode = bdLocation.getLocType();
                    // Only GPS and network fixes count as success; any other type, for example 62,
                    // goes to onFail as {"state":62,"describe":...}.
                    switch (errorCode) {
                        case BDLocation.TypeGpsLocation:
                        case BDLocation.TypeNetWorkLocation:
                            locationListener.onSuccess(convertInfo(bdLocation));
                            break;
                        default:
                            locationListener.onFail(convertErrorInfo(errorCode));
                            break;
                    }
                }
                // 只取一次定位结果
                locationClient.stop();
            }
        });
    }

    /**
     * 错误信息转换
     * 定位类型为61、161时认为定位成功，其余类型按错误码返回描述：
     * ---  167(服务端定位失败) ---
     * ---  63(网络问题):网络不同导致定位失败，请检查网络是否通畅。 ---
     * ---  62(无法获取有效定位):请检查网络状态或定位权限是否开启。---
     *
     * @param errorCode 定位类型
     */
    private String convertErrorInfo(int errorCode) {
        JSONObject errorInfo = new JSONObject();
        try {
            String errorDescribe;
            if (errorCode == BDLocation.TypeServerError) {
                errorDescribe = "服务端网络定位失败!";
            } else if (errorCode == 63) {
                errorDescribe = "网络不同导致定位失败，请检查网络是否通畅!";
            } else if (errorCode == 62) {
                errorDescribe = "无法获取有效定位,请检查网络状态或定位权限是否开启!";
            } else {
                errorDescribe = "定位失败,请稍后重试! 错误码为：" + errorCode;
            }
            // state holds the integer location type here, unlike the string "00" used on success.
            errorInfo.put("state", errorCode);
            errorInfo.put("describe", errorDescribe);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Concatenating with an empty string yields the JSONObject's toString; if put threw, the
        // fields added before the exception are still returned.
        return errorInfo + "";
    }

    /**
     * 转换数据结构
     */
    private String convertInfo(BDLocation bdLocation) {
        JSONObject targetAddress = new JSONObject();
        try {
            String address = bdLocation.getAddrStr();
            String lantitude = String.valueOf(bdLocation.getLatitude());
            String longitude = String.valueOf(bdLocation.getLongitude());
            // A caller can tell success by the string "00", since failure states are integer
            // location types.
            targetAddress.put("state", "00");
            targetAddress.put("address", address);
            targetAddress.put("lantitude", lantitude);
            targetAddress.put("longitude", longitude);
            targetAddress.put("describe", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return targetAddress + "";
    }


    /**
     * 初始化定位配置类
     */
    public static void initLocationOption() {
        // Builds a new option object on each call and stores it in the shared static field that
        // init then passes to setLocOption.
        locationOption = new LocationClientOption();
        // 定位模式：高精度
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置返回坐标类型（bd09ll：百度加密坐标；gcj02：国测局加密坐标；）
        locationOption.setCoorType("bd09ll");
        // 设置发起定位请求的间隔（毫秒）
        locationOption.setScanSpan(1000);
        locationOption.setLocationNotify(true);
        locationOption.setIgnoreKillProcess(false);
        locationOption.SetIgnoreCacheException(false);
        // 设置wifi定位缓存有效时间（5分钟）
        locationOption.setWifiCacheTimeOut(5 * 60 * 1000);
        locationOption.setEnableSimulateGps(false);
        // 设置是否需要返回地址信息
        locationOption.setIsNeedAddress(true);
    }

    /**
     * Both callbacks receive a JSON string: onSuccess has state, address, lantitude, longitude and
     * describe; onFail has state and describe.
     */
    public interface OnBDLocationListener {
        void onSuccess(String targetJson);

        void onFail(String errorInfo);
    }

}
