/*
 * Static helpers shared across the app for screen and network queries, a small key-value store,
 * time and version comparisons, string encoding, status-bar colouring and device checks for
 * debugger, root and emulator. Every preference method reads or writes the same private
 * SharedPreferences file named "info". The login check and getTabUrl both read the "LoginData"
 * string from that file, so the login JSON must be saved there first or they report logged-out and
 * return an empty URL. Most methods catch their own exceptions and fall back to an empty string,
 * false or 0 instead of throwing.
 */
package com.seltetra.newgeneration.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 公共类
 *
 */
public class Utility {
	/**
	 * 返回当前手机的尺寸
	 * @param activity
	 * @return
	 */
    public static Point getScreenPoint(Activity activity) {
		// Width and height of the default display, in pixels.
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point point = new Point(display.getWidth(), display.getHeight());
		return point;
	}
	
    /**
     * 检测网络状态 true 可用， false 不可用
     * @param context
     * @return
     */
	public static boolean isNetworkAvailable(Context context) {
		// The application context is used so the lookup doesn't depend on the lifetime of the
		// passed component.
		Context sContext = context.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) sContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			// Check the state
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			// Returns true as soon as any network reports CONNECTED, whatever its type; no entries
			// or a missing manager gives false.
			if (info != null) {
				for (int j = 0; j < info.length; j++) {
					if (NetworkInfo.State.CONNECTED == info[j].getState()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 存储到SharedPreferences  多个值
	 * @param keys key的数组
	 * @param values value的数组
	 */
	public static void addSharedPreferences(Context context,String[] keys,String [] values){
		SharedPreferences sp =context.getSharedPreferences("info",Activity.MODE_PRIVATE);
		// When the array lengths differ nothing is stored; otherwise each pair gets its own edit
		// and a synchronous commit, so keys[i] pairs with values[i].
		if(keys.length==values.length){
			for(int i=0;i<values.length;i++){
				sp.edit().putString(keys[i], values[i]).commit();
			}
		}
	}
	
	/**
	 * 存储到SharedPreferences  单个值
	 * @param key
	 * @param value
	 */
	public static void addSharedPreferences(Context context,String key,String value){
		SharedPreferences sp =context.getSharedPreferences("info",Activity.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
    public static void addSharedPreferences(Context context,String key,boolean value){
        SharedPreferences sp =context.getSharedPreferences("info",Activity.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }
	
	public static void addSharedPreferences(Context context,String key,int value){
        SharedPreferences sp =context.getSharedPreferences("info",Activity.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }
	
	/**
	 * 取出SharedPreferences  多个值
	 * @param keys  多个值得Key
	 * @return   对应的value
	 */
	public static String[] getSharedPreferences(Context context,String [] keys){
		// The result is parallel to keys, and a key with no stored string yields "" rather than
		// null.
		String infos[]=new String[keys.length];
		SharedPreferences sp =context.getSharedPreferences("info",Activity.MODE_PRIVATE);
		for(int i=0;i<keys.length;i++){
			infos[i]=sp.getString(keys[i], "");
		}
		return infos;
	}
	
	/**
	 * 取出SharedPreferences  单个值
	 * @param key
	 * @return
	 */
	public static String getSharedPreferences(Context context,String key){
		String info;
		SharedPreferences sp =context.getSharedPreferences("info",Activity.MODE_PRIVATE);
		info=sp.getString(key, "");
		return info;
	}
    //其重载
    public static boolean getSharedPreferences(Context context,String key,boolean isOpenTimer){
        boolean info;
        SharedPreferences sp =context.getSharedPreferences("info",Activity.MODE_PRIVATE);
        // The caller's flag is only the default, returned when the key has never been stored.
        info=sp.getBoolean(key, isOpenTimer);
        return info;
    }
    //其重载 int
    public static int getSharedPreferences(Context context,String key,int rate){
        int info;
        SharedPreferences sp =context.getSharedPreferences("info",Activity.MODE_PRIVATE);
        // rate is only the default, returned when the key is absent.
        info=sp.getInt(key, rate);
        return info;
    }
	
	/**
	 * 删除SharedPreferences  中对应的key
	 * @param key
	 */
	public static void removeSharedPreferences(Context context,String key){
		SharedPreferences sp =context.getSharedPreferences("info",Activity.MODE_PRIVATE);
		// Removing a key that was never stored leaves the file unchanged.
		sp.edit().remove(key).commit();
	}

    /**
     * 用户是否登录：0 未登录（没有保存的登录信息），1 已登录
     */
    public static int isUserLogin(Context context){
        // The single-key string getter returns "" for a missing key, so any non-empty stored
        // "LoginData" counts as logged in.
        return getSharedPreferences(context,"LoginData").equals("") ? 0 : 1;
    }

    /**
     * 输出请求日志
     */
    public static void outPutLog(String tag, String msg){
        android.util.Log.d(tag, msg);
    }

    public static void show(Context mContext,String message){
        Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
    }
    /**
     * 设置状态栏颜色
     * @param activity
     * @param res
     */
    public static void setWindowStatusBarColor(Activity activity,int res) {
        try {
            // Status-bar colouring needs API 21; on older versions the call does nothing. The
            // system-bar-background flag must be set or the colour is not drawn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(res));
            }
        } catch (Exception e) {
            // A missing colour resource or absent window is printed and swallowed, leaving the bar
            // unchanged.
            e.printStackTrace();
        }
    }
    /**
     * 设置状态栏颜色
     * @param dia
     * @param res
     */
    public static void setWindowStatusBarColor(Dialog dia, int res) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dia.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The colour resource is resolved through the dialog's own context.
                window.setStatusBarColor(dia.getContext().getResources().getColor(res));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 跳转或者切换activity时的提示（当前不显示任何内容）
     * @param context
     * @param s
     */
    public static void activityPrompt(Context context, String s) {
	    	if(s!=null){
	    		s.equals("");
	    	}
    }
    /**
     * 获取当前的时间。
     * @return 字符串类型的时间  2015-01-31 16：04：30
     */
	public static String getCurrentTime(){
		String time;
		// Formats in the device's default time zone and locale, e.g. "2015-01-31 16:04:30", the
		// same pattern compare_date parses.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		time=df.format(new Date(System.currentTimeMillis()));
		return time;
	}
	/**
	 *
	 * @param s1 Date1
	 * @param s2  Date2
	 * @return 1 date1 更大，否则（或解析失败）返回 0。
	 */
	public static int compare_date(String s1,String s2) {
		// Both strings must match "yyyy-MM-dd HH:mm:ss".
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int basis_type=0;
		try {
		    Date date_1=df.parse(s1);
		    Date date_2=df.parse(s2);
		    // Only a strictly later s1 gives 1: for s1 "2015-01-31 16:04:31" and s2 "2015-01-31
		    // 16:04:30" the result is 1, while equal, earlier or unparseable input stays 0.
		    if (date_1.getTime()>date_2.getTime()) {
		        basis_type = 1;
		    }else if(date_1.getTime()>date_2.getTime()){
		        basis_type = 0;
		    }
		} catch (Exception exception) {
		    basis_type = 0;
		}
		return basis_type;
	}
	/**
	 * 将Unicode转换成汉字
	 * @param unicodeStr
	 * @return
	 */
	public static String getStrFromUniCode(String unicodeStr) {
	    String returnStr = "";
	    String tempStr = "";
	    int c1 = 0;
	    // Reads the input as consecutive four-hex-digit groups, so its length must be a multiple
	    // of 4 or charAt runs past the end. "00410042" becomes "AB".
	    for (int i = 0; i < unicodeStr.length();i=i+4) {
	        tempStr = "";
	        for (int j = i; j < i + 4; j++) {
	            tempStr = tempStr+String.valueOf(unicodeStr.charAt(j));
	        }
	        // Parsed in base 16 and cast to char, so each group yields one UTF-16 code unit.
	        c1 = Integer.valueOf(tempStr, 16);
	        returnStr = returnStr+String.valueOf((char) c1);
	    }
	    return returnStr;
	}

    /**
     * Check if a sequence of characters is either empty or null.
     *
     * @param str The string to check.
     * @return true if the string is either empty or null, false otherwise.
     */

    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }



     /**
     * 返回值是utf-8编码的字符串
     * @param str
     * @return
     */
    public static String getutf8FromString(String str) {
        StringBuffer sb = new StringBuffer();
        try {
            byte []  bs = str.getBytes("utf-8");
            for (byte b : bs) {
                // Each UTF-8 byte is masked to 0–255 and written as hex without zero padding: "A"
                // (0x41) gives "41", but a newline (0x0A) gives "a".
                sb.append(Integer.toHexString((char)(b & 0xFF)));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
    
    /**
     * 根据配置文件。返回对应链接的url
     * @param mContext
     * @param way
     * @return
     */
    public static String getTabUrl(Context mContext,String way){
        // url stays "" if the login JSON is missing or lacks the expected fields, because the
        // JSONException is caught below.
        String url="",
                str=Utility.getSharedPreferences(mContext,"LoginData");
        try {
            // Strips every backslash from the stored text before it is parsed as JSON.
            str=str.replaceAll("\\\\","");
            JSONObject jsonObject=new JSONObject(str);
            JSONObject user_json=jsonObject.getJSONObject("enagentinfo");
            JSONObject params_json=jsonObject.getJSONObject("organInfo");
            // Example: way "list.html" with userid "u1" and comcode "c2" gives
            // "list.html?agentCode=u1&comcode=c2".
            url=way+"?agentCode="+user_json.getString("userid")+"&comcode="+user_json.getString("comcode");
            
            List<String> strs=new ArrayList<String>();
            // Collects each run of CJK ideographs in the range U+4E00–U+9FA5; only those runs are
            // percent-encoded as UTF-8, and the rest of the URL is left unchanged.
            Pattern p = Pattern.compile("([\u4e00-\u9fa5]+)");  
            Matcher m = p.matcher(url);    
            while(m.find()){  
            	strs.add(m.group(0));    
            }  
            
            // 只对中文部分做URL编码
            String encodedUrl=url;
            for(String string:strs){
	            try {
					encodedUrl=encodedUrl.replace(string, URLEncoder.encode(string,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            }
            
            try {
				new String(url.getBytes("gbk"),"UTF-8");
				URLEncoder.encode(url); 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            // The returned URL is the copy with only its CJK runs encoded.
            url=encodedUrl;
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 是否需要请求权限
     * @return
     */
    public static boolean isNeedRequestPermission(){
        // Runtime permission requests apply from Android 6.0 (API 23) on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 获取手机IMEI码
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Returns null when there is no telephony service and "" when the lookup throws.
                return telephonyManager.getDeviceId();
            }
            return null;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取手机系统版本
     *
     * @return
     */
    public static String getPhoneVersion() {
        try {
            // Prefixes the release string with a fixed Chinese label, e.g. a label followed by
            // "9".
            String phoneInfo = "安卓 " + Build.VERSION.RELEASE;
            return phoneInfo;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取APP版本号
     * @param activity
     * @return
     */
    public static String getCurrentAPPVersion(Activity activity){
        String version="";
        try {
            PackageInfo packageInfo=activity
                    .getPackageManager()
                    .getPackageInfo("com.east.wxcustomer", 0);
            version=packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取webView的版本
     * @param activity
     * @return
     */
    public static String getClearWebVersion(Activity activity){
        String webVersion=getSharedPreferences(activity, "clearWebVersion");
        // An empty stored value falls back to the app version read above.
        if (webVersion==null || webVersion.equals("")){
//            如果webVersion为空 重新获取版本号
            return getCurrentAPPVersion(activity);
        }else {
            return webVersion;
        }
    }

    /**
     * Returns a negative, zero or positive number, like compareTo; either argument null gives -1.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1 == null || version2 == null) return -1;
        String[] v1s = version1.split("\\.");
        String[] v2s = version2.split("\\.");
        int len = Math.min(v1s.length, v2s.length);
        int diff = 0;
        for (int i = 0; i < len; i++) {
            // Within a segment the longer string counts as larger, so "1.10" vs "1.9" gives 2 - 1
            // = 1. Segments of equal length are then compared as text, which matches numeric order
            // only for plain digit strings.
            diff = v1s[i].length() - v2s[i].length();
            if (diff != 0) {
                break;
            }
            diff = v1s[i].compareTo(v2s[i]);
            if (diff != 0) {
                break;
            }
        }
        // When all shared segments match, the version with more segments is larger: "1.2" vs
        // "1.2.0" gives 2 - 3 = -1.
        diff= (diff != 0) ? diff : v1s.length - v2s.length;
        return diff;
    }


    /**
     * 返回应用是否被调试。
     * @return
     */
    public static  boolean appIsDebuggerState(){
        // True only while a Java debugger is attached at the moment of the call.
        return  Debug.isDebuggerConnected();
    }

    /**
     * 手机是否root
     * @return
     */
    public static boolean isRootSystem(){

        // Checks the fixed system directories first and the PATH directories only if none of them
        // matches.
        return hasSuInSystemDirs() || hasSuOnPath();

    }

    private static boolean hasSuInSystemDirs(){
        String [] paths={"/system/bin/","/system/xbin/","/system/sbin/","/sbin/","/vendor/bin/"};
        try {
            for (String path:paths){
                File file=new File(path+"su");
                // A file named su must both exist and be executable to count.
                if(file.exists()&&file.canExecute())
                    return true;
            }
        }catch (Exception e){

        }
        return false;
    }
    private static boolean hasSuOnPath(){
        List<String> lst = getPathEntries();

        try{
            for (int i = 0; i < lst.size(); i++) {
                File f=new File(lst.get(i),"su");
                // Each candidate path is printed to standard output as it is checked.
                System.out.println("f.getAbsolutePath():"+f.getAbsolutePath());
                if(f.exists()&&f.canExecute())
                    return true;
            }
        }catch(Exception e){

        }
        return false;
    }


    private static List<String> getPathEntries() {
        String path = System.getenv("PATH");
        // PATH entries are split on ":"; the returned list is fixed-size and backed by the split
        // array.
        return Arrays.asList(path.split(":"));
    }

    /**
     * 是否为模拟器
     * @param context
     * @return
     */
    public static boolean isEmulator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A device ID equal to this fixed string, or a model name of "sdk" or "google_sdk", is
            // treated as an emulator.
            if (imei != null && imei.equals("000000000000000")) {
                return true;
            }
            // Any exception, such as a missing telephony service or a denied phone-state
            // permission, makes the method return false.
            return (Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"));
        } catch (Exception e) {
        }
        return false;

    }


    /**
     * 是否在调试
     * @param context
     * @return
     */
    public static boolean isDebugger(Context context){

        // Same check as appIsDebuggerState; the context is not used.
        if(Debug.isDebuggerConnected()){
            return  true;
        }
        return  false;
    }


}
