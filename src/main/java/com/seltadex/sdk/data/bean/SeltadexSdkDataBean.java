package com.seltadex.sdk.data.bean;

import java.io.Serializable;

import unnamed.JsonConverter;

/**
 * Base for the JSON beans. Serializable, so subclass fields must stay serializable.
 */
@SuppressWarnings("serial")
public class SeltadexSdkDataBean implements Serializable {
    @Override
    public String toString() {
        // Prints the bean as JSON, so subclasses' JsonField names show in the output.
        return new JsonConverter()
                .toJson(this);
    }
}
