/*
 * Reads and writes app settings in SharedPreferences. The generic boolean and string accessors
 * take any key, while the tip, frame and face pairs fix their key and default to true when nothing
 * is stored. Every method except putEveryDay uses the "startPage" file; putEveryDay writes to
 * "everyDayOne", which no getter here reads. Writes use commit, so each finishes on the calling
 * thread before the method returns.
 */
package com.seltetra.newgeneration.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedReferences存取通用工具类
 */
public class SharedPreferencesUtil {

    /**
     * This file is shared by every accessor except putEveryDay, so keys collide across them:
     * putBoolean with frameSettingName changes what getFrameSetting returns.
     */
    private static final String spFileName = "startPage";//标识当前的引导页
    /**
     * Only putEveryDay writes here; getString reads spFileName and cannot see these entries.
     */
    private static final String firstFileName = "everyDayOne";//标识是否第一次进入


    /**
     * Key names that callers pass to the generic accessors.
     */
    public static final String FIRST_OPEN = "first_open"; //判断是否第一次开启应用

    public static final String tipSettingName = "tipSettingName"; //识别声音设置
    /**
     * A constant value, not a key; getTipsSetting does not read it.
     */
    public static final boolean tipSetting = false; //识别声音设置
    public static final String everyday = "everyday"; //是否弹框
    public static final String frameSettingName = "frameSettingName";//框架设置
    public static final String faceSettingName = "faceSettingName";//大头设置

    /**
     * 得到Boolean
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(spFileName,Context.MODE_PRIVATE);

        // Returns defValue only when the key is absent. A null defValue is unboxed and throws
        // NullPointerException, and a key holding a non-boolean throws ClassCastException.
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * 保存boolean
     * @param context
     * @param key
     * @param value
     */
    public static void putBoolean(Context context, String key, Boolean value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(spFileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null value is unboxed here and throws NullPointerException.
        editor.putBoolean(key, value);
        // commit writes synchronously and returns whether it succeeded; the result is discarded,
        // so a failed write goes unnoticed.
        editor.commit();
    }
    /**
     * 保存boolean
     * @param context
     * @param value
     */
    public static void putTipsSetting(Context context, Boolean value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(spFileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(tipSettingName, value);
        editor.commit();
    }
    public static Boolean getTipsSetting(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(spFileName,Context.MODE_PRIVATE);
        // With no stored value, the tip setting reads as true.
        return sharedPreferences.getBoolean(tipSettingName, true);
    }

    public static void putFrameSetting(Context context, Boolean value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(spFileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(frameSettingName, value);
        editor.commit();
    }
    public static Boolean getFrameSetting(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(spFileName,Context.MODE_PRIVATE);
        // With no stored value, the frame setting reads as true.
        return sharedPreferences.getBoolean(frameSettingName, true);
    }

    public static void putFaceSetting(Context context, Boolean value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(spFileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(faceSettingName, value);
        editor.commit();
    }
    public static Boolean getFaceSetting(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(spFileName,Context.MODE_PRIVATE);
        // With no stored value, the face setting reads as true.
        return sharedPreferences.getBoolean(faceSettingName, true);
    }


    /**
     * 保存String
     * @param context
     * @param key
     * @param value
     */
    public static void putString(Context context, String key, String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(spFileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // For SharedPreferences, putting a null string is the same as removing the key.
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 得到String
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static String getString(Context context, String key, String defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(spFileName,Context.MODE_PRIVATE);
        // Returns defValue when the key is absent.
        return sharedPreferences.getString(key, defValue);
    }
    /**
     * 保存第一次打开
     * @param context
     * @param key
     * @param data
     */
    public static void putEveryDay(Context context, String key,String data){
        // Writes go to firstFileName, not spFileName, so getString does not see them.
        SharedPreferences sharedPreferences = context.getSharedPreferences(firstFileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, data);
        editor.commit();
    }
}
