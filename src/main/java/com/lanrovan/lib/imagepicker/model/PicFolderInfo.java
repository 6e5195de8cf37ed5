/*
 * Holds one folder of pictures for the picker: its pictures, their paths in a separate list, a
 * display name, and an optional explicit cover and path. The getters fall back to derived values,
 * so a folder built only from added pictures still yields a cover and a directory.
 */
package com.lanrovan.lib.imagepicker.model;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicFolderInfo {
    private String path;
    private int bucketId;

    private PicInfo cover;
    /**
     * pics and picPaths are filled independently; callers add to both so that their counts and
     * order stay matched.
     */
    private List<PicInfo> pics = new ArrayList<PicInfo>();
    private List<String> picPaths = new ArrayList<String>();
    private String name;


    /**
     * Prefers the explicit path, then the directory of the cover image, and returns an empty
     * string when neither is available.
     */
    public String getFolderPath() {
        String path = "";
        if (!TextUtils.isEmpty(this.path)) {
            path = this.path;
        } else {
            PicInfo info = this.getCover();
            if (info != null) {
                File parent = new File(info.getPath()).getParentFile();
                if (parent != null) {
                    path = parent.getPath();
                }
            }
        }

        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void addPic(PicInfo info) {
        this.pics.add(info);
    }

    public int getPicCount() {
        return this.pics.size();
    }

    public void setBucketId(int id) {
        this.bucketId = id;
    }

    public List<PicInfo> getPics() {
        return pics;
    }

    /**
     * An explicit cover wins; otherwise the first added picture is used, and an empty folder gives
     * null.
     */
    public PicInfo getCover(){
        PicInfo cover    = null;
        if (this.cover != null) {
            cover = this.cover;
        } else if (this.pics.size() > 0) {
            cover = this.pics.get(0);
        }

        return cover;
    }

    public void setCover(PicInfo cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPicPaths() {
        return picPaths;
    }

    public void addPicPath(String path) {
        this.picPaths.add(path);
    }

}
