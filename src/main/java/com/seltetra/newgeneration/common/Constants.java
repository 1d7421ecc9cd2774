/*
 * Holds static state shared across the app's screens: the base address that the relative paths are
 * appended to, three parallel tab arrays, and mutable flags. One screen sets a flag and another
 * reads and resets it on its next resume or result. All of these are plain unsynchronised statics,
 * so they last only as long as the process.
 */
package com.seltetra.newgeneration.common;

import android.net.Uri;
import android.os.Environment;

import com.seltetra.newgeneration.R;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.List;

/**
 * App-wide addresses, tab definitions and the flags that screens hand to each other.
 */
public class Constants {
    /** Base of every web page and API address; the environment picker replaces it. */
    public static String URL = "https://prd.app.example";

    /**
     * These paths start with a slash and follow URL, e.g. URL + URL_LOGIN is the full login
     * address; they carry no host of their own.
     */
    public static final String URL_LOGIN = "/agentwap/login/login.do";
    public static final String URL_TABONE = "/agentwap/index/home.do";
    public static final String URL_TABTWO = "/agentwap/mall/mall.do";
    public static final String URL_TABTHREE = "/agentwap/work/work.do";
    public static final String URL_TABFOUR = "/agentwap/mine/mine.do";
    public static final String URL_TABFIVE = "/agentwap/mall/mallList.do";
    public static final String URL_MESSAGE = "/agentwap/message/message.do";

    /** Where pictures taken for the pages are saved. */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/newgeneration/download";

    /** Tabs of the main screen, in order: tag, icon, title. */
    public static final String[] tabTag = {"tab_1", "tab_2", "tab_3", "tab_4"};
    /**
     * tabTag, tabBack and tabText are read by the same index, so all three must keep the same
     * length and order; a new tab needs one entry in each.
     */
    public static final int[] tabBack = {R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3, R.drawable.tab_4};
    public static final String[] tabText = {"首页", "商城", "展业", "我的"};

    /** Broadcast action of a push message. */
    public static final String ISPUSH = "com.seltetra.newgeneration.ISPUSH";

    /** "1": back from login, show the first tab; "2": show LOGINBACK_TAB and reload; "0": none. */
    public static String LOGINBACK = "0";
    /**
     * Defaults to the first tab's tag, taken from tabTag when the class loads.
     */
    public static String LOGINBACK_TAB = tabTag[0];
    /** 1: go back to the first tab on the next resume of the main screen. */
    public static int POP_TO_HOME = 0;
    /** Select the third tab after the next activity result of the main screen. */
    public static boolean jumpToMain = false;
    /** Reload the third tab on its next resume. */
    public static boolean isBackRefresh = false;
    /** Reload the first tab on its next resume. */
    public static boolean BENEFIT_FRESH = false;
    /** A page call to send to the first tab on its next resume: data, then handler name. */
    public static List<String> BEFOREFUN = null;
    public static boolean flag_beforefun = false;

    /** The web page's pending file choosers and the camera picture offered to them. */
    public static ValueCallback<Uri[]> mFilePathCallback;
    /**
     * The Uri[] slots take a list of chosen files and mUploadMessage a single one; each is a
     * static, so only one chooser of each form can be pending at a time.
     */
    public static ValueCallback<Uri[]> mUploadCallbackAboveL;
    public static ValueCallback<Uri> mUploadMessage;
    public static String mCameraPhotoPath;
}
