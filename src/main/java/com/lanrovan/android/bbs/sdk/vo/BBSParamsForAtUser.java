package com.lanrovan.android.bbs.sdk.vo;

import android.support.annotation.Keep;

@Keep public class BBSParamsForAtUser {
    public int uid;
    public String nickName;

    public String headImgUrl;
    public String authUrl;
    public String authName;
}
