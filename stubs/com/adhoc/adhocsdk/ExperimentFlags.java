package com.adhoc.adhocsdk;

import org.json.JSONObject;

/**
 * Stand-in for the AdHoc A/B SDK, which no registry serves: the experiment flags the service
 * holds for this client, as JSON.
 */
public class ExperimentFlags {

    private final JSONObject flags;

    public ExperimentFlags(JSONObject flags) {
        this.flags = flags;
    }

    public JSONObject getRawFlags() {
        return flags;
    }
}
