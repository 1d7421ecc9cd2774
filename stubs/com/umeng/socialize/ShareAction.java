/*
 * Stand-in for the Umeng share service (not served; the service and WeChat are absent here). It
 * records each share it is asked for in `requests`; it reports no outcome by itself: a run or a
 * test that plays the service takes the request and calls its listener.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    public static final List<ShareAction> requests = new ArrayList<>();

    public final Activity activity;
    public UMWeb web;
    public UMImage image;
    public String text;
    public List<SHARE_MEDIA> platforms = new ArrayList<>();
    public UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = Arrays.asList(platforms);
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platforms = Arrays.asList(platform);
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Opens the share board over the display list. */
    public void open() {
        // Nothing else happens here: no share board is shown, unlike Umeng's open.
        requests.add(this);
    }

    /** Shares straight to the one platform set. */
    public void share() {
        requests.add(this);
        // Only onStart is heard here, and WeChat never opens, while Umeng's share opens WeChat and
        // reports the result itself.
        if (listener != null) {
            listener.onStart(platforms.get(0));
        }
    }
}
