/*
 * Builds share actions with the Umeng library. showShare opens a board limited to WeChat friends
 * and moments for a web link; showShareByImage2 sends a bitmap straight to one of those two
 * without a board. Both report through the same listener, which toasts success, cancellation, or
 * failure with the error's message when there is one, using the context given at construction.
 */
package com.seltetra.newgeneration.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Sharing to WeChat through Umeng: a web page with its title, text and picture, or a picture.
 */
public class UMShare {
    private final Context context;
    private final Activity activity;

    public UMShare(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /** Opens the share board (WeChat friends or moments) for the page at url. */
    public void showShare(Activity activity, String title, String content, String url, String imageUrl) {
        // The activity argument, not the stored field, launches this board, and it is also used to
        // load the thumbnail from imageUrl.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        web.setThumb(new UMImage(activity, imageUrl));
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }

    /** Shares the picture to the target named by text: "微信朋友圈" is moments, else friends. */
    public void showShareByImage2(String text, Bitmap image) {
        // Any text other than the exact moments label, null included, picks friends; calling
        // equals on the literal keeps a null text from throwing.
        SHARE_MEDIA platform = "微信朋友圈".equals(text) ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
        UMImage umImage = new UMImage(context, image);
        new ShareAction(activity)
                .withMedia(umImage)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * onStart does nothing; a toast appears only when the share ends in a result, an error or a
     * cancel.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.toast(context, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null Throwable gives the bare failure text with no colon after it.
            ToastUtils.toast(context, "分享失败" + (t != null ? "：" + t.getMessage() : ""));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.toast(context, "分享取消");
        }
    };
}
