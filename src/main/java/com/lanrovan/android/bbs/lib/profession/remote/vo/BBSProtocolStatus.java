/*
 * Holds the agreement flag from the data key, so isAgreed is false when the key is missing.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * Whether the user agreed to the forum's user agreement (api2/member/agreement_status).
 */
public class BBSProtocolStatus {
    private boolean data;

    public boolean isAgreed() {
        return data;
    }
}
