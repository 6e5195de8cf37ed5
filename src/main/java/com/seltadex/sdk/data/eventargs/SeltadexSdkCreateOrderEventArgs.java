/*
 * Exposes the serial of a newly created order from the event map, defaulting to an empty string.
 */
package com.seltadex.sdk.data.eventargs;

import java.util.Map;

/**
 * 创建订单事件的参数
 */
@SuppressWarnings({"WeakerAccess"})
public class SeltadexSdkCreateOrderEventArgs extends SeltadexSdkEventArgs {
    private static final long serialVersionUID = 1L;

    public SeltadexSdkCreateOrderEventArgs(Map<String, String> entries) {
        super(entries);
    }

    /**
     * 获取订单的流水号
     * @return 订单的流水号
     */
    public String getApplySerial() {
        return getValue(ApplySerial, "");
    }

    // Public, so other code can read or put the serial under the same key.
    public static final String ApplySerial = "applySerial";
}
