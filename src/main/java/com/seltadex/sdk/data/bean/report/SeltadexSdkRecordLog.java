package com.seltadex.sdk.data.bean.report;

import unnamed.JsonField;

@SuppressWarnings("WeakerAccess")
public class SeltadexSdkRecordLog {
    @JsonField(name = "t")
    public String Time;

    @JsonField(name = "f")
    public String File;

    @JsonField(name = "l")
    public Integer Line;

    @JsonField(name = "p")
    public String Priority;

    @JsonField(name = "m")
    public String Content;
}
