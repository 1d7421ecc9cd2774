/*
 * Singleton that picks and applies theme images and text colors for the biometrics screens.
 * applyScopedImage tries four sources in order: a custom asset PNG, a bundled drawable, a
 * per-theme asset PNG, and last a file listed in the theme's JSON config, read from the app's
 * files directory or downloaded there. Theme JSON configs come from assets and list files by name,
 * type, size and url; buildDownloadQueue and preloadFiles use these to fetch missing files ahead
 * of time. A context must be set through withContext before any asset or file access.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.utils.FileUtils;
import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题管理类
 */
public class ThemeManager {
    public static final String LOG_TAG = "ALBiometricsTheme";

    /**
     * Created lazily by getInstance; resetInstance clears it, so the next getInstance builds a new
     * manager with no context or config until they are set again.
     */
    public static ThemeManager instance;
    /**
     * Theme keys; they also name the per-theme folders under the asset folders and under the files
     * directory.
     */
    public static String ORANGE_THEME = "ic_orange";
    public static String BLUE_THEME = "ic_blue";

    /**
     * Image names passed to applyImage; they key both the bundled drawables in getDrawableResId
     * and the asset and theme file names.
     */
    public static String NAV_BUTTON_IMAGE = "identity_face_nav_button";
    public static String TOP_BACK_IMAGE = "face_top_back";
    public static String TOP_SOUND_OFF_IMAGE = "face_top_sound_off";
    public static String TOP_SOUND_ON_IMAGE = "face_top_sound_on";
    public static String RESULT_FAIL_BG_IMAGE = "face_result_icon_fail_bg";
    public static String RESULT_OK_BG_IMAGE = "face_result_icon_ok_bg";
    public static String RESULT_FAIL_IMAGE = "face_result_icon_fail";
    public static String RESULT_OK_IMAGE = "face_result_icon_ok";
    public static String WAITING_IMAGE = "face_waiting";

    /**
     * Color names for applyTextColor, resolved through ColorResolver.
     */
    public static String PROMPT_TEXT_COLOR = "color_prompt_text";
    public static String TIP_TEXT_COLOR = "color_tip_text";
    /**
     * Blue is the default: only it gets the theme-specific bundled drawables, and changeTheme
     * loads no JSON config for it.
     */
    public static final String DEFAULT_THEME = BLUE_THEME;

    public String currentTheme;
    /**
     * Config of the last non-default theme set by changeTheme; null before that or when its asset
     * could not be read, and then findFileBundle logs and returns null.
     */
    public JSONObject themeConfig;
    public ALBiometricsConfig config;
    /**
     * Pending file bundles shared by every download chain started in preloadFiles; each poll
     * removes one bundle, so two chains never take the same one.
     */
    public ConcurrentLinkedQueue<Bundle> downloadQueue;
    public Context context;
    /**
     * Set once from theme.json; later loadCustomizeConfig calls do nothing while it is non-null.
     */
    public JSONObject customizeConfig;

    public ThemeManager() {
        currentTheme = DEFAULT_THEME;
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Returns the files directory with a trailing separator, so callers can append names directly.
     */
    private String getFilesDirPath() {
        File filesDir = context.getFilesDir();
        String dirPath = filesDir.getAbsolutePath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return dirPath;
    }

    /**
     * Maps the blue and orange keys to their bundled JSON assets; any other theme, a missing asset
     * or unparsable JSON gives null.
     */
    private JSONObject readThemeConfig(String theme) {
        String fileName;
        if (BLUE_THEME.equals(theme)) {
            fileName = "theme_blue.json";
        } else if (ORANGE_THEME.equals(theme)) {
            fileName = "theme_orange.json";
        } else {
            Logging.e(LOG_TAG, "readConfigFromAsset ... UnknownTheme:" + theme);
            return null;
        }

        try {
            byte[] data = FileUtils.getAssetsData(context, fileName);
            if (data == null) {
                return null;
            }
            String content = new String(data);
            return new JSONObject(content);
        } catch (Throwable e) {
            Logging.e(LOG_TAG, e);
        }
        return null;
    }

    /**
     * 预加载图片文件.
     * @param theme 主题标签
     * @param count 预加载数量，0 不执行预加载
     */
    public void preloadFiles(String theme, int count) {
        // Starts min(count, queue size) download chains; for example count 3 with 5 queued files
        // starts three, while count 0 or an empty queue starts none.
        try {
            // Replaces any earlier queue; chains still running from an earlier call poll this new
            // queue, since downloadNext reads the field.
            this.downloadQueue = buildDownloadQueue(theme);
            int downCount = 0;
            int total = downloadQueue.size();
            while (downCount < count && downCount < total) {
                downCount++;
                ThemeFileDownloader loader = new ThemeFileDownloader(context);
                downloadNext(loader);
            }
        } catch (Throwable e) {
            Logging.e(LOG_TAG, e);
        }
    }

    /**
     * 构建ImageBundle队列.
     * @param theme 主题标签
     * @return 需要下载的主题文件
     */
    public ConcurrentLinkedQueue<Bundle> buildDownloadQueue(String theme) {
        ConcurrentLinkedQueue<Bundle> queue = new ConcurrentLinkedQueue<Bundle>();
        // Default and orange themes give an empty queue without reading any config.
        if (DEFAULT_THEME.equals(theme) || ORANGE_THEME.equals(theme)) {
            return queue;
        }
        try {
            JSONObject config = readThemeConfig(theme);
            if (config == null) {
                return queue;
            }
            JSONArray files = config.getJSONArray("files");
            if (files != null) {
                for (int i = 0; i < files.length(); ++i) {
                    Bundle fileBundle = parseFileBundle(files.getJSONObject(i));
                    // The local name is name.type, e.g. face_top_back with the default type
                    // becomes face_top_back.png inside the theme's folder under the files
                    // directory.
                    String fileName = fileBundle.getString("name") + "." + fileBundle.getString("type");
                    String inPath = getThemeDirPath(theme) + fileName;
                    int size = fileBundle.getInt("size", -1);
                    fileBundle.putString("path", inPath);
                    // Only files that fail checkFile against their listed size (-1 when absent)
                    // are queued, so files already on disk are skipped.
                    if (ThemeFileDownloader.checkFile(inPath, size) != ThemeFileDownloader.CHECK_OK) {
                        queue.add(fileBundle);
                    }
                }
            }
        } catch (Throwable e) {
            Logging.e(LOG_TAG, e);
        }
        return queue;
    }

    public static ConcurrentLinkedQueue getDownloadQueue(ThemeManager themeManager) {
        return themeManager.downloadQueue;
    }

    /**
     * Takes one bundle from the queue; if its file already passes checkFile it recurses to the
     * next one, otherwise it starts a download with a ThemeDownloadCallback holding this manager
     * and the same loader. An empty queue ends the chain.
     */
    private void downloadNext(ThemeFileDownloader loader) {
        try {
            Bundle imageBundle = downloadQueue.poll();
            if (imageBundle != null) {

                imageBundle.getString("name");
                imageBundle.getString("type");
                String url = imageBundle.getString("url");
                String inPath = imageBundle.getString("path");
                int size = imageBundle.getInt("size", -1);
                int result = ThemeFileDownloader.checkFile(inPath, size);
                if (result == ThemeFileDownloader.CHECK_OK) {
                    downloadNext(loader);
                    return;
                }
                loader.download(url, inPath, size, null, new ThemeDownloadCallback(this, loader));
            }
        } catch (Throwable e) {
            Logging.e(LOG_TAG, e);
        }
    }

    /**
     * Static entry that lets a download callback pull the next bundle with the same loader.
     */
    public static void continueDownload(ThemeManager themeManager, ThemeFileDownloader loader) {
        themeManager.downloadNext(loader);
    }

    /**
     * Linear search by name through the current theme config's files array; returns null when no
     * entry matches or no theme config is loaded, in which case the exception is logged.
     */
    private Bundle findFileBundle(String imgName) {
        try {
            JSONArray files = themeConfig.getJSONArray("files");
            for (int i = 0; i < files.length(); ++i) {
                JSONObject jsonObj = files.getJSONObject(i);
                String name = jsonObj.optString("name", "");
                if (name.equals(imgName)) {
                    return parseFileBundle(jsonObj);
                }
            }
        } catch (Throwable e) {
            Logging.e(LOG_TAG, e);
        }
        return null;
    }

    /**
     * Fills defaults for absent keys: type png, size -1, md5 and url empty strings.
     */
    private Bundle parseFileBundle(JSONObject fileObj) {
        Bundle bundle = new Bundle();
        bundle.putString("name", fileObj.optString("name"));
        bundle.putString("type", fileObj.optString("type", "png"));
        bundle.putInt("size", fileObj.optInt("size", -1));
        bundle.putString("md5", fileObj.optString("md5", ""));
        bundle.putString("url", fileObj.optString("url", ""));
        return bundle;
    }

    public static void applyBitmap(ThemeManager themeManager, View view, Bitmap bitmap) {
        themeManager.setBitmap(view, bitmap);
    }

    /**
     * ImageViews get the bitmap as image content; other views get it as background only from API
     * 16, where View.setBackground exists, and are left as they are below that. Errors are
     * printed, not thrown.
     */
    private void setBitmap(View view, Bitmap bitmap) {
        try {
            if (view instanceof ImageView) {
                ((ImageView)view).setImageBitmap(bitmap);
            } else if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(new BitmapDrawable(bitmap));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据文件名获取图片Id.
     * @param name 文件名字
     * @return 图片资源id
     */
    private int getDrawableResId(String name) {
        // The waiting and result icons resolve under every theme; the other names resolve only
        // under the default theme, and -1 means no bundled drawable, e.g. face_top_back under the
        // orange theme returns -1.
        if (WAITING_IMAGE.equals(name)) {
            return R.drawable.face_waiting;
        }
        if (RESULT_OK_IMAGE.equals(name)) {
            return R.drawable.face_result_icon_ok;
        }
        if (RESULT_FAIL_IMAGE.equals(name)) {
            return R.drawable.face_result_icon_fail;
        }
        if (!DEFAULT_THEME.equals(currentTheme)) {
            return -1;
        }

        if (NAV_BUTTON_IMAGE.equals(name)) {
            return R.drawable.face_nav_button;
        }
        if (RESULT_OK_BG_IMAGE.equals(name)) {
            return R.drawable.face_result_icon_ok_bg;
        }
        if (RESULT_FAIL_BG_IMAGE.equals(name)) {
            return R.drawable.face_result_icon_fail_bg;
        }
        if (TOP_BACK_IMAGE.equals(name)) {
            return R.drawable.face_top_back;
        }
        if (TOP_SOUND_OFF_IMAGE.equals(name)) {
            return R.drawable.face_top_sound_off;
        }
        if (TOP_SOUND_ON_IMAGE.equals(name)) {
            return R.drawable.face_top_sound_on;
        }
        return -1;
    }
    /**
     * Per-theme folder under the files directory, e.g. ic_orange gives filesDir/ic_orange/.
     */
    private String getThemeDirPath(String theme) {
        return getFilesDirPath() + theme + File.separator;
    }

    /**
     * Switching to the default theme leaves themeConfig holding whatever an earlier non-default
     * theme loaded.
     */
    public void changeTheme(String theme) {
        currentTheme = theme;
        if (!DEFAULT_THEME.equals(theme)) {
            themeConfig = readThemeConfig(theme);
            if (themeConfig == null) {
                Logging.e(LOG_TAG, "changeTheme mConfig == null");
            }
        }
    }

    /**
     * Returns this for chaining, e.g. getInstance().withContext(ctx).
     */
    public ThemeManager withContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Reads theme.json from outerfacetheme/ or facetheme/ at most once successfully; a missing
     * asset or unparsable JSON leaves customizeConfig null, so a later call tries again.
     */
    public void loadCustomizeConfig(boolean outer) {
        if (customizeConfig == null) {
            String assetPath;
            if (outer) {
                assetPath = "outerfacetheme/";
            } else {
                assetPath = "facetheme/";
            }

            try {
                byte[] data = FileUtils.getAssetsData(context, assetPath + "theme.json");
                if (data == null) {
                    return;
                }
                String content = new String(data);
                customizeConfig = new JSONObject(content);
                return;
            } catch (Throwable t) {
                Logging.e(LOG_TAG, "readCustomizeConfig is not found theme");
                return;
            }
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * A color of 0 from ColorResolver counts as unresolved and leaves the view unchanged; views
     * that are not TextViews are ignored.
     */
    public void applyTextColor(View view, String colorName) {
        if (!TextUtils.isEmpty(colorName)) {
            int color = ColorResolver.getColor(colorName);
            if (color != 0) {
                this.setTextColorRes(view, color);
            }

        }
    }

    private void setTextColorRes(View view, int color) {
        if (view instanceof TextView) {
            ((TextView)view).setTextColor(color);
        }

    }

    /**
     * Always looks in the outerfacetheme/ asset folder.
     */
    public void applyImage(View view, String name) {
        this.applyScopedImage(view, true, name);
    }

    public void applyScopedImage(View view, boolean outer, String name) {
        String assetDir;
        if (outer) {
            assetDir = "outerfacetheme/";
        } else {
            assetDir = "facetheme/";
        }

        try {
            // First source: a PNG named after the image straight in the asset folder, e.g.
            // outerfacetheme/face_top_back.png; a successful decode ends the lookup.
            byte[] data = FileUtils.getAssetsData(this.context, assetDir + name + ".png");
            if (data != null) {
                Bitmap bitmap = BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    this.setBitmap(view, bitmap);
                    return;
                }
            }
        } catch (Throwable e) {
            Logging.e("ALBiometricsTheme", "setImageBitmap is not found theme");
        }

        try {
            // Second source: a bundled drawable; a positive id ends the lookup and becomes image
            // content or background depending on the view type.
            int value = this.getDrawableResId(name);
            if (value > 0) {
                if (view instanceof ImageView) {
                    ((ImageView)view).setImageResource(value);
                } else {
                    view.setBackgroundResource(value);
                }

                return;
            }

            try {
                // Third source: the per-theme asset, e.g. facetheme/ic_orange/face_waiting.png.
                byte[] data = FileUtils.getAssetsData(this.context, assetDir + this.currentTheme + "/" + name + ".png");
                if (data != null) {
                    Bitmap bitmap = BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        this.setBitmap(view, bitmap);
                        return;
                    }
                }
            } catch (Throwable e) {
                Logging.e("ALBiometricsTheme", e);
            }

            // Last source: the theme config entry. A local file that passes its size check is
            // decoded at once; otherwise it is downloaded and ThemeBitmapCallback sets it on the
            // view after saving, so the image can appear after this method has returned.
            Bundle fileBundle = this.findFileBundle(name);
            if (fileBundle != null) {
                String fileName = fileBundle.getString("name") + "." + fileBundle.getString("type");
                String url = fileBundle.getString("url");
                String filePath = this.getThemeDirPath(this.currentTheme) + fileName;
                value = fileBundle.getInt("size", -1);
                if (ThemeFileDownloader.checkFile(filePath, value) == ThemeFileDownloader.CHECK_OK) {
                    Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(filePath);
                    this.setBitmap(view, bitmap);
                    return;
                }

                ThemeFileDownloader downloader = new ThemeFileDownloader(this.context);
                downloader.download(url, filePath, value, null, new ThemeBitmapCallback(this, view));
            }

        } catch (Throwable e) {
            Logging.e("ALBiometricsTheme", "setImageBitmap is not found theme");
        }
    }

    /**
     * Builds a default config from ALBiometricsConfig.Builder when none has been set; after
     * setConfig(null) the next call builds one again.
     */
    public ALBiometricsConfig getConfig() {
        if (this.config == null) {
            this.config = (new ALBiometricsConfig.Builder()).build();
        }
        return this.config;
    }

    public void setConfig(ALBiometricsConfig config) {
        this.config = config;
    }
}
