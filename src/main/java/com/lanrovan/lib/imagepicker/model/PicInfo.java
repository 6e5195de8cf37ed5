/*
 * Plain record of one image: the MediaStore bucket it came from and its file path.
 */
package com.lanrovan.lib.imagepicker.model;

public class PicInfo {
    private int bucketId;
    private String path;

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
