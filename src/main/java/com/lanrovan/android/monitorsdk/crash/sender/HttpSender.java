/*
 * Sends one report per call through HttpURLConnection. send builds the body in the chosen Type,
 * opens the URI after DebugUrlRewriter has rewritten it, writes the body with the chosen Method,
 * and reads the status. Nothing is kept between calls, so one sender can send many reports in
 * turn.
 */
package com.lanrovan.android.monitorsdk.crash.sender;

import com.lanrovan.android.monitorsdk.crash.collector.CrashReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.lib.wacvolley.toolbox.DebugUrlRewriter;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a crash report over HTTP, as JSON or as a form, to the config's URI (or its debug URL).
 */
public class HttpSender {

    public enum Type {
        JSON, FORM
    }

    public enum Method {
        POST, PUT
    }

    private final Method method;
    private final Type type;
    private final String uri;

    public HttpSender(Method method, Type type, String uri) {
        this.method = method;
        this.type = type;
        this.uri = uri;
    }

    /**
     * True when the server answered 2xx.
     */
    public boolean send(CrashReportData report) throws Exception {
        String body;
        String contentType;
        if (type == Type.JSON) {
            body = report.toJSON().toString();
            contentType = "application/json";
        } else {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<ReportField, String> entry : report.entrySet()) {
                // Fields follow ReportField order with '&' only between pairs. Names are written
                // as they are and values are encoded, so a value of "a b=c" becomes a+b%3Dc.
                form.append(form.length() == 0 ? "" : "&").append(entry.getKey().name()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            body = form.toString();
            contentType = "application/x-www-form-urlencoded";
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(new DebugUrlRewriter().rewriteUrl(uri)).openConnection();
        try {
            // Ten seconds each for connecting and for reading, so a send can't hold the crashing
            // thread for long.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // IO failures here and above throw to the caller instead of returning false.
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } finally {
            // Releases the connection even when writing or reading threw.
            connection.disconnect();
        }
    }
}
