/*
 * Plain public string fields; channelType is a String, so the channel numbers travel as text, and
 * toString prints all three fields, nulls as "null".
 */
package com.lanrovan.android.pushsdk.data.source.remote;

/**
 * The body of the push-id upload: the token, its channel (3 Getui, 4 Xiaomi) and the device brand.
 */
public class PushIdRequest {
    public String pushId;
    public String channelType;
    public String systeminfo;

    @Override
    public String toString() {
        return "PushIdRequest{pushId:" + pushId + ", channelType:" + channelType + ", systeminfo:" + systeminfo + "}";
    }
}
