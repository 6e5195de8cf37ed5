/*
 * Holds one cached entry: id is fixed at construction, while the hash, data and modification time
 * are set afterwards.
 */
package com.lanrovan.android.configsdk.vo;

/**
 * One cached response of a project, stored in the file "<hash>-<id>".
 */
public class CacheData {
    public final int id;
    private String hashKay;
    private String data;
    private long lastModified;

    public CacheData(int id) {
        this.id = id;
    }

    public String getHashKay() {
        return hashKay;
    }

    public void setHashKay(String hashKay) {
        this.hashKay = hashKay;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getFileName() {
        // Example: hash "abc" and id 3 give "abc-3"; an unset hash gives "null-3".
        return hashKay + "-" + id;
    }
}
