/*
 * Holds the title, description, link and local image path of one share. Each getter turns a null
 * field into an empty string, so readers such as the SMS body and the forum JSON never get null.
 */
package com.soltabex.share;

import java.io.Serializable;

public class ShareData implements Serializable {

    /**
     * A fixed version id keeps serialized instances compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String mTitle;

    private String mDescription;

    private String mUrl;

    private String mImagePath;

    public ShareData() {
    }

    /**
     * Leaves the title unset, so getTitle returns an empty string.
     */
    public ShareData(String description, String url, String localImagePath) {
        mDescription = description;
        mUrl = url;
        mImagePath = localImagePath;
    }

    public ShareData(String description, String title, String url, String localImagePath) {
        mDescription = description;
        mTitle = title;
        mUrl = url;
        mImagePath = localImagePath;
    }

    public String getTitle() {
        if (mTitle == null) {
            return "";
        }

        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getImagePath() {
        if (mImagePath == null) return "";
        return mImagePath;
    }

    /**
     * Writes the same field as setImagePath.
     */
    @Deprecated
    public void setLocalImagePath(String localImagePath) {
        this.mImagePath = localImagePath;
    }

    public void setImagePath(String localImagePath) {
        this.mImagePath = localImagePath;
    }

    public String getDescription() {
        if (mDescription == null) return "";
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getUrl() {
        if (mUrl == null) return "";
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
