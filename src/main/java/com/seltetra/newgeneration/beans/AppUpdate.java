/*
 * The class has no setters or constructor, so its three fields stay null unless filled by
 * reflection. UpdateDialog reads all three.
 */
package com.seltetra.newgeneration.beans;

/**
 * A new version of the app, as the page describes it: its version name, what changed, and the
 * address of the package.
 */
public class AppUpdate {
    private String version;
    private String content;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
