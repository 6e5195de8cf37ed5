package com.lanrovan.android.bbs.sdk.vo;

import java.util.Map;

import proguard.annotation.Keep;

import unnamed.JsonKey;

/**
 * Keys come from JsonKey, so renaming the fields leaves the JSON the same.
 */
@Keep
public class BBSRNParamsPointEvent {
    @JsonKey("pointType") public String pointType;
    @JsonKey("eventCode") public String eventCode;
    @JsonKey("attributes") public Map<String, String> attributes;
}
