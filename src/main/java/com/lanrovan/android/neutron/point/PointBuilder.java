/*
 * Reports a routing failure to PointSDK as a "NeutronError" event: the fluent setters collect an
 * error and the bundle's source and JSON parameters, and send copies only the non-empty ones into
 * a string map before tracking it.
 */
package com.lanrovan.android.neutron.point;

import android.text.TextUtils;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.neutron.router.ErrorInfo;
import com.lanrovan.android.neutron.router.IBundle;

import java.util.HashMap;
import java.util.Map;

public class PointBuilder {

    private ErrorInfo errorInfo;

    private String source;

    private String parameters;

    /**
     * Entries stay in this map after send, so a second send on the same builder includes them
     * again.
     */
    Map<String, String> params = new HashMap<>();

    public PointBuilder setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    public PointBuilder setBundle(IBundle bundle) {
        this.source = bundle.getSource();
        // Calls getParams on the bundle, so it needs non-null Params; a null JSON is allowed and
        // send then leaves "parameters" out.
        this.parameters = bundle.getParams().getJson();
        return this;
    }

    public void send() {
        if (errorInfo != null) {
            params.put("code", String.valueOf(errorInfo.getCode()));
            params.put("message", errorInfo.getMessage());
        }
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }
        if (!TextUtils.isEmpty(parameters)) {
            params.put("parameters", parameters);
        }
        PointSDK.track("NeutronError", params);
    }

}
