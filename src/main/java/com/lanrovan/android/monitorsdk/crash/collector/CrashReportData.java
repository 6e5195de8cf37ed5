/*
 * Holds one report as one string per ReportField. ErrorReporter fills it, CrashReportPersister
 * saves and loads it, and HttpSender sends it; toJSON gives the text that both saving and JSON
 * sending use.
 */
package com.lanrovan.android.monitorsdk.crash.collector;

import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;
import com.lanrovan.android.monitorsdk.data.ReportField;

import java.util.EnumMap;

import org.json.JSONObject;

/**
 * As with any EnumMap, keys iterate in ReportField declaration order, null keys throw, and null
 * values are allowed.
 */
public class CrashReportData extends EnumMap<ReportField, String> {

    public CrashReportData() {
        super(ReportField.class);
    }

    public String getValue(ReportField field) {
        return super.get(field);
    }

    public JSONObject toJSON() throws JSONReportBuilder.JSONReportException {
        return JSONReportBuilder.buildJSONReport(this);
    }

}
