/*
 * Both members start as empty instances, so getAppInfo is non-null until setAppInfo is given null;
 * getPushInfos hands out the live map, so changes through it alter this object.
 */
package com.lanrovan.android.pushsdk.data;

import java.util.HashMap;

/**
 * Persisted as one JSON document. The map is keyed by channel type, so each channel holds at most
 * one token.
 */
public class SdkInfo {

    private AppInfo appInfo = new AppInfo();
    private HashMap<Integer, PushInfo> pushInfoMap = new HashMap<>();

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public HashMap<Integer, PushInfo> getPushInfos() {
        return pushInfoMap;
    }

    /**
     * The int is boxed to an Integer key; a channel with no entry gives null.
     */
    public PushInfo getPushInfo(int channelType) {
        return pushInfoMap.get(channelType);
    }

}
