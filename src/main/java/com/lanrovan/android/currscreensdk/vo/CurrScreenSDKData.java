/*
 * Holds the type and URL that CurrScreenSDK passes into screen-config requests.
 */
package com.lanrovan.android.currscreensdk.vo;

public class CurrScreenSDKData {
    public int type;
    public String url;

    public CurrScreenSDKData(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
