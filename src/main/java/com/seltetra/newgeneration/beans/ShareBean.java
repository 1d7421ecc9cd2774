/*
 * Immutable once built: all three fields are set only by the constructor and have no setters.
 */
package com.seltetra.newgeneration.beans;

/**
 * One share target: its name, its icon (a drawable id) and the picture it shares.
 */
public class ShareBean {
    private String shareText;
    /**
     * shareImage holds a resource id, while shareImageUrl holds the picture that is shared. The id
     * is not checked here, so 0 is accepted.
     */
    private int shareImage;
    private String shareImageUrl;

    public ShareBean(String shareText, int shareImage, String shareImageUrl) {
        this.shareText = shareText;
        this.shareImage = shareImage;
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public int getShareImage() {
        return shareImage;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }
}
