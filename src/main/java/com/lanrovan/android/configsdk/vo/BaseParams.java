/*
 * Plain public fields with no logic; uid defaults to 0 and the rest to null until a caller sets
 * them.
 */
package com.lanrovan.android.configsdk.vo;

/**
 * Device and user fields sent with every config request.
 */
public class BaseParams {
    public String deviceID;
    public String manufacturer;
    public String model;
    public String mc;
    public String os;
    public String osVersion;
    public String token;
    public long uid;
    public String env;
    public String baseCandleTaskID;
    public String candleTaskID;
}
