package com.lanrovan.android.bbs.sdk.vo;

import proguard.annotation.Keep;

@Keep
public class BBSRNParamsUserData {
}
