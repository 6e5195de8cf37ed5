/*
 * Round-trips a report through a file: store writes the JSON text as UTF-8, and load parses it
 * back field by field. Both rely on the keys being ReportField constant names.
 */
package com.lanrovan.android.monitorsdk.crash.file;

import com.lanrovan.android.monitorsdk.crash.collector.CrashReportData;
import com.lanrovan.android.monitorsdk.crash.util.IOUtils;
import com.lanrovan.android.monitorsdk.data.ReportField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a crash report to a file as its JSON, and reads it back.
 */
public class CrashReportPersister {

    public void store(CrashReportData data, File file) throws Exception {
        // Overwrites any file already at that path.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data.toJSON().toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public CrashReportData load(File file) throws IOException, JSONException {
        JSONObject json = new JSONObject(IOUtils.streamToString(new FileInputStream(file)));
        CrashReportData data = new CrashReportData();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // valueOf throws for a name that no ReportField has, which fails the whole load;
            // getString returns each value as text.
            data.put(ReportField.valueOf(key), json.getString(key));
        }
        return data;
    }
}
