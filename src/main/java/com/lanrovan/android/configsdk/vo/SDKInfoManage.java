/*
 * Public fields with no logic; the two lists and params stay null until a caller sets them.
 */
package com.lanrovan.android.configsdk.vo;

import java.util.List;

/**
 * The body of a config request: the waxes, the other modules and the base params.
 */
public class SDKInfoManage {
    public List<WaxInfo> waxList;
    public List<SdkInfo> modList;
    public BaseParams params;
}
