/*
 * Holds one screen-config result: a URL, a message and an expiry time stored as a long.
 */
package com.lanrovan.android.currscreensdk.vo;

public class ScreenData {
    public String url;
    public String message;
    public long expireTime;

    public ScreenData(String url, String msg, long expireTime) {
        this.url = url;
        this.message = msg;
        this.expireTime = expireTime;
    }
}
