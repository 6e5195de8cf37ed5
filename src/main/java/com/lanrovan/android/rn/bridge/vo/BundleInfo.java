/*
 * @SerializedName ties each field to its JSON key, so fields can be renamed without changing the
 * file format, and @Keep stops shrinking from removing the class; toString builds a new Gson on
 * every call and leaves null fields out.
 */
package com.lanrovan.android.rn.bridge.vo;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Contents of a bundle's "bundle.info" file: the RN module and wax it was built from, and the
 * config-center task that published it.
 */
@Keep
public class BundleInfo {
    @SerializedName("sdkInfo")
    public NameVersion sdkInfo;
    @SerializedName("waxInfo")
    public NameVersion waxInfo;
    @SerializedName("taskId")
    public String taskId;

    /**
     * The JSON form, as JS receives it with a module load request.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
