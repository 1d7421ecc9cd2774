/*
 * Download listener that, once a theme file is saved, decodes it from its local path and has
 * ThemeManager put the bitmap on the target view; ThemeManager.applyScopedImage creates it when an
 * image must be fetched from its URL.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;

public class ThemeBitmapCallback implements ThemeFileDownloader.ThemeDownloadListener {
    public final ThemeManager themeManager;
    public final View target;

    public ThemeBitmapCallback(ThemeManager themeManager, View target) {
        this.themeManager = themeManager;
        this.target = target;
    }

    @Override
    public void onDownloadFailed(int code, String url, String path, int size) {
    }

    @Override
    public void onDownloadSuccess(String url, String path, int size) {
        ThemeManager.applyBitmap(this.themeManager, this.target, BitmapFactoryInstrumentation.decodeFile(path));
    }
}
