/*
 * Plain value object of five public string fields; @Keep preserves it through code shrinking.
 */
package com.lanrovan.android.reduxpigeon.vo;

import android.support.annotation.Keep;

@Keep
public class Header {
    public String appver;
    public String platform;
    public String deviceid;
    public String token;
    public String mc;
}
