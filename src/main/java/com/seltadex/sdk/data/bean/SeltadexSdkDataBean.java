package com.seltadex.sdk.data.bean;

import java.io.Serializable;

import com.google.gson.Gson;

/**
 * Base for the JSON beans. Serializable, so subclass fields must stay serializable.
 */
@SuppressWarnings("serial")
public class SeltadexSdkDataBean implements Serializable {
    @Override
    public String toString() {
        // Prints the bean as JSON, so subclasses' SerializedName names show in the output.
        return new Gson()
                .toJson(this);
    }
}
