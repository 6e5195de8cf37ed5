/*
 * Turns a field map into a JSONObject keyed by ReportField names, and wraps any JSONException in
 * its own checked JSONReportException, so callers catch a single type.
 */
package com.lanrovan.android.monitorsdk.crash.util;

import com.lanrovan.android.monitorsdk.data.ReportField;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report as JSON: each field's name is its key, each value its string.
 */
public class JSONReportBuilder {

    public static JSONObject buildJSONReport(Map<ReportField, String> report) throws JSONReportException {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<ReportField, String> entry : report.entrySet()) {
                // Follows the map's order; JSONObject.put removes the key for a null value instead
                // of storing null.
                json.put(entry.getKey().name(), entry.getValue());
            }
        } catch (JSONException e) {
            throw new JSONReportException("could not build the JSON report", e);
        }
        return json;
    }

    public static class JSONReportException extends Exception {
        public JSONReportException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
