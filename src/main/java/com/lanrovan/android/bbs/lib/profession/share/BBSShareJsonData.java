/*
 * Carries a share request between JSON and the sharing code. @Keep stops shrinking from removing
 * or renaming the class, and each SerializedName binds a field to its JSON key, so Java names can
 * change without breaking parsing. Getters and setters read and write the fields directly, so
 * getShareTypes returns the stored list itself.
 */
package com.lanrovan.android.bbs.lib.profession.share;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A share as the share route takes it (its JSON keys): the link, its texts and picture, the
 * channels to offer (none: all) and, for WeChat, the mini program that opens the link.
 */
@Keep
public class BBSShareJsonData {
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private String imgUrl;
    @SerializedName("url")
    private String url;
    /**
     * Each entry is an integer channel code as the share route sends it.
     */
    @SerializedName("channels")
    private List<Integer> shareTypes;
    /**
     * Null when the share carries no mini program.
     */
    @SerializedName("miniProgram")
    private MiniExtraData miniExtraData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Integer> getShareTypes() {
        return shareTypes;
    }

    public void setShareTypes(List<Integer> shareTypes) {
        this.shareTypes = shareTypes;
    }

    public MiniExtraData getMiniExtraData() {
        return miniExtraData;
    }

    public void setMiniExtraData(MiniExtraData miniExtraData) {
        this.miniExtraData = miniExtraData;
    }

    @Keep
    public static class MiniExtraData {
        /**
         * 0 the released mini program, 1 its test version.
         */
        public int miniProgramType;
        public String originalId;
        public String path;
        public String thumbUrl;
    }
}
