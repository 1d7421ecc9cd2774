/*
 * Unrelated static helpers for an activity and the device: status-bar styling by API level,
 * reading a text asset, masking a phone number, mapping fields to getter results by reflection and
 * making a four-digit random code. Others show or hide the soft keyboard and measure storage and
 * memory. getAvailableSize is the only instance method, and it depends on the storage state that
 * two fields read when the object is created.
 */
package com.seltetra.newgeneration.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class StaticMethod {
//    设置状态栏全透明
    public final static void setStatusBarFullTransparent(Activity activity){
        // From API 21 the content is laid out behind a transparent status bar; API 19 and 20 can
        // only mark the bar translucent; below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//21表示5.0
            Window window = activity.getWindow();
            // The translucent flag is cleared first because while it is set, the color given to
            // setStatusBarColor is not shown.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){//19表示4.4
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * 读取本地json文件
     *
     * @param fileName
     * @param context
     * @return
     */
    public static String getJson(String fileName, Context context) {

        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
            String line=null;
            // readLine drops line terminators, so lines are joined with nothing between them. A
            // missing asset or a read error leaves an empty or partial string.
            while ((line=bf.readLine())!=null){
                stringBuilder.append(line);
            }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
    /**
     * 手机号中间四位加*
     * @param phone
     * @return
     */
    public static String hidePhone(String phone){
        // Keeps characters 0 to 2 and everything from index 7 on, so "abcdefghijk" becomes
        // "abc****hijk"; a string shorter than 7 characters throws
        // StringIndexOutOfBoundsException.
        String phone_hide = phone.substring(0, 3)+"****"+phone.substring(7, phone.length());
        return phone_hide;
    }
    /**
     * 获得对象所有字段属性名和属性值
     */
    public static Map<String,Object> getFiledInfo(Object object) {
        // getDeclaredFields covers the fields of the object's own class, private and static ones
        // included, but not inherited fields. Each value comes from a public getter, not from the
        // field itself.
        Field[] fields=object.getClass().getDeclaredFields();
        Map<String,Object> filedinfo = new HashMap<>();
        for(Field field:fields){
            // A field without a matching public getter maps to null, the same as a getter that
            // returns null.
            filedinfo.put(field.getName(),getFieldValueByName(field.getName(), object));
        }
        return filedinfo;
    }
    /**
     * 根据属性名获取属性值
     * */
    public static Object getFieldValueByName(String fieldName, Object object) {
        try {
            // Field "name" looks up getName(). An isX-style boolean getter is not found, and an
            // empty name throws in substring; both return null through the catch.
            String firstLetter = fieldName.substring(0, 1).toUpperCase();
            String getter = "get" + firstLetter + fieldName.substring(1);
            Method method = object.getClass().getMethod(getter, new Class[] {});
            Object value = method.invoke(object, new Object[] {});
            return value;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 生成验证码类
     *
     * @return
     */
    public static String randomCode() {
        String mVerifcationCode = "";
        SecureRandom random = new SecureRandom();
        //共生成四位验证码
        for (int i = 0; i < 4; i++) {
            mVerifcationCode += String.valueOf(random.nextInt(10));
        }
        return mVerifcationCode;
    }

    /**
     * 自动输入法
     */
    public static void autoInputmethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so a
        // second call undoes the first.
        imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏软键盘
     *
     * @param activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Without a focused view there is no window token to hide against, so nothing happens.
        if (activity.getCurrentFocus() != null) {
            ((InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Both fields are read once at construction, so getAvailableSize checks the mount state from
     * that moment, not the current one.
     */
    private String sdcard = Environment.getExternalStorageState();
    private String state = Environment.MEDIA_MOUNTED;

    /**
     * 获取存储卡的剩余容量，单位为MB
     *
     * @return
     */
    public long getAvailableSize() {
        // The result is in whole MB, truncated: 1000 free blocks of 4096 bytes are 4,096,000
        // bytes, /1024 gives 4000 and /1024 gives 3. It is -1 when storage was not mounted at
        // construction.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        if (sdcard.equals(state)) {
            //获得文件系统存储路径，可用存储块的个数
            long availableBlocks = stat.getAvailableBlocks();
            //获得文件系统存储路径，可用存储块的个数* 每块存储容量
            return availableBlocks * stat.getBlockSize() / 1024 / 1024;
        } else {
            return -1;
        }
    }

    //获取手机运行内存-----------------------------------------获取手机运行内存-----------------------------------------
    /**
     * 获取运行内存大小
     *
     * @param context 上下文
     * @return 运行内存
     */
    public static String getTotalMemory(Context context) {

        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        String[] arrayOfString;
        long initial_memory = 0;

        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            // The first line of /proc/meminfo is the MemTotal line, such as "MemTotal:  2048 kB".
            // Splitting on whitespace gives "MemTotal:", "2048" and "kB", and element 1 times 1024
            // is 2,097,152 bytes.
            str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            arrayOfString = str2.split("\\s+");
            for (String num : arrayOfString) {
                // Each token is logged with the whole first line as its tag.
                Log.i(str2, num + "\t");
            }
            initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            localBufferedReader.close();

        } catch (IOException e) {
        }
        // After an IOException initial_memory is still 0, so a zero size is formatted.
        return Formatter.formatFileSize(context, initial_memory);// Byte转换为KB或者MB，内存大小规格化
    }
    //-----------------------------------------获取手机运行内存-----------------------------------------
    //-----------------------------------------获取机身总容量-----------------------------------------
    /**
     * 获取机身内存总大小
     *
     * @ return 内存总大小
     */
    public static long getRomTotalSize() {
        // Total size of the internal data partition in bytes; getBlockSizeLong and
        // getBlockCountLong need API level 18 or later.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return totalBlocks * blockSize;
    }
    /**
     * 获取签名，当前返回空字符串
     * @param url
     * @return
     */
    public static String getSign(String url) {
        String sign = "";

        return sign;
    }

}
