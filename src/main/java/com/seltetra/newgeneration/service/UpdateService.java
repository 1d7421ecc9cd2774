/*
 * Each request runs on the IntentService's worker thread, one at a time, so the blocking OkHttp
 * call and the file copy stay off the main thread. The file goes to the app's external downloads
 * folder, or to internal files when that folder is unavailable. A partial file is deleted when any
 * step fails. Every message is logged and posted to the main thread as a toast.
 */
package com.seltetra.newgeneration.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.seltetra.newgeneration.common.ToastUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the file at "apkUrl" into the app's download folder, under "fileName" when given and
 * else under the last part of the address, and tells the user how it went. A downloaded apk goes to
 * the system's installer.
 */
public class UpdateService extends IntentService {
    private static final String TAG = "UpdateService";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is handled the same way as a missing address.
        String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
        if (TextUtils.isEmpty(apkUrl)) {
            report("下载失败：没有下载地址");
            return;
        }
        String fileName = intent.getStringExtra("fileName");
        if (TextUtils.isEmpty(fileName)) {
            // Takes everything after the last slash, e.g. an address ending in /files/app-1.2.apk
            // saves as app-1.2.apk.
            fileName = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        File file = new File(dir, fileName);
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).execute();
            // A status outside 2xx is turned into an exception, so it takes the same failure path
            // and message as a network error.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // mkdirs runs only after a good response, so a failed request creates no folder.
            dir.mkdirs();
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Closing in finally releases both streams even when a read or write throws; the
                // exception still reaches the catch, which deletes the partial file.
                out.close();
                in.close();
            }
            report("下载完成：" + file.getPath());
            // Only names ending in .apk go to the installer; any other file stays where it was
            // saved.
            if (file.getName().endsWith(".apk")) {
                AppUtils.installApp(file);
            }
        } catch (Exception e) {
            Log.e(TAG, "download of " + apkUrl + " failed", e);
            // Deleting here removes whatever part was written; if the request failed before the
            // copy, the file may not exist.
            file.delete();
            report("下载失败：" + e.getMessage());
        }
    }

    private void report(final String message) {
        Log.i(TAG, message);
        // Posting runs the toast on the main thread, which keeps running after the worker finishes
        // and the service stops.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.toast(getApplicationContext(), message);
            }
        });
    }
}
