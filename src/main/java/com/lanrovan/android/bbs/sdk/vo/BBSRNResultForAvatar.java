package com.lanrovan.android.bbs.sdk.vo;

import android.support.annotation.Keep;

@Keep public class BBSRNResultForAvatar {
    public String portrait;
}
