/*
 * Reads the new mobile number from a change-mobile event's map, returning an empty string when the
 * mobile key is absent.
 */
package com.seltadex.sdk.data.eventargs;

import java.util.Map;

/**
 * 修改手机号码事件的参数
 */
@SuppressWarnings({"WeakerAccess"})
public class SeltadexSdkChangeMobileEventArgs extends SeltadexSdkEventArgs {
    private static final long serialVersionUID = 1003322L;

    public SeltadexSdkChangeMobileEventArgs(Map<String, String> entries) {
        super(entries);
    }

    /**
     * 获取成功设置的新手机号码
     * @return 成功设置的新手机号码
     */
    public String getMobile() {
        return getValue(Mobile, "");
    }

    private static final String Mobile = "mobile";
}
