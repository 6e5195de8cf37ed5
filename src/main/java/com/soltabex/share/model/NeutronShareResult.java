/*
 * Immutable pair of a status string and an int channel, fixed at construction and only read
 * afterwards.
 */
package com.soltabex.share.model;

/**
 * What the share route hands back: status "success" with the platform's channel code
 * (ShareJsonData.type2Int), or "cancel".
 */
public class NeutronShareResult {
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_CANCEL = "cancel";

    private final String status;
    private final int channel;

    /**
     * The status is not checked against the two constants, so any string passes through unchanged.
     */
    public NeutronShareResult(String status, int channel) {
        this.status = status;
        this.channel = channel;
    }

    public String getStatus() {
        return status;
    }

    public int getChannel() {
        return channel;
    }
}
