package com.lanrovan.android.bbs.sdk.vo;

import android.support.annotation.Keep;

@Keep public class BBSParamsForClosePage {
    public String animated;
}
