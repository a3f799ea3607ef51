package com.velradex.photoframes.text.collage.exitpage_new.t;

import java.io.Serializable;

/**
 * Serializable, so a whole item can travel as a single Bundle or Intent extra. It holds four
 * strings and a version, and all of them start as null or 0.
 */
public class ExitPageItem implements Serializable {
    private String appName;
    private String iconLink;
    private String playLink;
    private String localIconPath;
    private int version;

    /**
     * Builds a new item from source's fields and ignores this instance's own fields. The strings
     * are shared by reference, and String is immutable. A null source throws
     * NullPointerException.
     */
    public ExitPageItem copy(ExitPageItem source) {
        ExitPageItem copy = new ExitPageItem();
        copy.setAppName(source.appName);
        copy.setIconLink(source.iconLink);
        copy.setPlayLink(source.playLink);
        copy.setLocalIconPath(source.localIconPath);
        copy.setVersion(source.version);
        return copy;
    }

    public String getIconLink() {
        return this.iconLink;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getPlayLink() {
        return this.playLink;
    }

    public String getLocalIconPath() {
        return this.localIconPath;
    }

    public int getVersion() {
        return this.version;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPlayLink(String playLink) {
        this.playLink = playLink;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
