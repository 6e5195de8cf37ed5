/*
 * One report log line, serialized with one-letter keys: t for time, f for source file, l for line,
 * p for priority and m for message text.
 */
package com.seltadex.sdk.data.bean.report;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class SeltadexSdkRecordLog {
    @SerializedName("t")
    public String Time;

    @SerializedName("f")
    public String File;

    @SerializedName("l")
    public Integer Line;

    @SerializedName("p")
    public String Priority;

    @SerializedName("m")
    public String Content;
}
