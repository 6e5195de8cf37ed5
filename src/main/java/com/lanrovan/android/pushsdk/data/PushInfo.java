/*
 * Describes one push channel registration, that is, a push id plus its channel type, together with
 * whether it has been uploaded, and turns it into the request sent to the server.
 */
package com.lanrovan.android.pushsdk.data;

import android.os.Build;
import android.support.annotation.NonNull;

import com.lanrovan.android.pushsdk.data.source.remote.PushIdRequest;

public class PushInfo {

    @NonNull
    public String pushId;
    public int channelType;
    private boolean uploaded;

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    @NonNull
    public String getPushId() {
        return pushId;
    }

    public int getType() {
        return channelType;
    }

    public PushInfo(@NonNull String pushId, int channelType) {
        this.pushId = pushId;
        this.channelType = channelType;
    }

    /**
     * Two infos with the same id and type but different upload flags are not equal, so a change in
     * upload state counts as a change.
     */
    @Override
    public boolean equals(Object object) {
        return object != null && object instanceof PushInfo
                && this.getPushId().equals(((PushInfo) object).getPushId())
                && this.getType() == ((PushInfo) object).getType()
                && this.isUploaded() == ((PushInfo) object).isUploaded();
    }

    @Override
    public String toString() {
        return "[PushInfo{pushId: " + this.pushId + ", channelType:" + this.channelType + ", hasUpload:" + uploaded + "}]";
    }

    /**
     * The channel type is sent as its decimal text, so type 3 becomes "3", and the device brand
     * goes in systeminfo. The uploaded flag is not carried into the request.
     */
    public PushIdRequest toPushIdRequest() {
        PushIdRequest pushIdRequest = new PushIdRequest();
        pushIdRequest.pushId =getPushId();
        pushIdRequest.channelType = String.valueOf(getType());
        pushIdRequest.systeminfo = Build.BRAND;
        return pushIdRequest;
    }
}
