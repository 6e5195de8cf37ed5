package com.lanrovan.android.bbs.lib.profession.pigeon.vo;

import java.util.Map;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON keys come from SerializedName, so the field names differ from the keys RN sends.
 */
@Keep
public class BBSRNParamsPointEvent {
    @SerializedName("pointType") public String type;
    @SerializedName("eventCode") public String eventId;
    @SerializedName("attributes") public Map<String, String> params;
}
