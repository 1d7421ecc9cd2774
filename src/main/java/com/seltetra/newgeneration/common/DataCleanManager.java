/*
 * Measures and empties the internal cache folder, and the external one when external storage is
 * mounted, and separately removes what the web views stored. Sizes come from a recursive walk that
 * sums file lengths. Clearing walks the same trees but deletes only files, so the folder structure
 * remains. A missing or null folder counts as zero bytes and is skipped when clearing.
 */
package com.seltetra.newgeneration.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's caches.
 */
public class DataCleanManager {

    /** Size of the internal and external cache folders, e.g. "0K", "12.5KB", "3.2MB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        // The internal cache is always measured; the external one is added only when storage is
        // mounted.
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null; getFolderSize counts null as zero.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** Deletes what the web views stored: their cache and databases. */
    public static void clearWebViewCache(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        // app_webview sits beside the files folder in the app's data directory, hence
        // getParentFile of getFilesDir.
        deleteDir(new File(context.getFilesDir().getParentFile(), "app_webview"));
        deleteDir(new File(context.getCacheDir(), "webviewCache"));
    }

    private static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Recursion reaches every level: each plain file below is deleted, and each folder is
            // only emptied.
            for (String child : children) {
                deleteDir(new File(dir, child));
            }
            // The cache folders themselves stay; only what they hold goes.
            return true;
        }
        return dir.delete();
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] files = file.listFiles();
        // listFiles returns null for a plain file, so a file passed in directly is measured by its
        // own length.
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * Each step divides by 1024 and moves to the next unit only when the result is at least 1.
     * E.g. 1,572,864 bytes gives 1536 KB, then 1.5 MB, so "1.50MB". Anything under 1024 bytes
     * shows "0K".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
