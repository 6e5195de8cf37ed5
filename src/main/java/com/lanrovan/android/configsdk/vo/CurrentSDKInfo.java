/*
 * A name and version pair; both fields stay public and can change after construction.
 */
package com.lanrovan.android.configsdk.vo;

public class CurrentSDKInfo {
    public String name;
    public String version;

    public CurrentSDKInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
