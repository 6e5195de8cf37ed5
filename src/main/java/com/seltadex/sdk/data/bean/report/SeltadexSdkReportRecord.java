package com.seltadex.sdk.data.bean.report;

import android.annotation.SuppressLint;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.JsonField;

@SuppressWarnings("WeakerAccess")
public class SeltadexSdkReportRecord {
    public enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARNING,
        ERROR,
        FATAL,
    }
    @JsonField(name = "id")
    public String Id;

    @JsonField(name = "username")
    public String UserName;

    @JsonField(name = "client")
    public String Client;

    @JsonField(name = "client_version")
    public String ClientVersion;

    /**
     * Filled with Build.MODEL when the record is created. Callers may overwrite it.
     */
    @JsonField(name = "device")
    public String Device = Build.MODEL;

    @JsonField(name = "os")
    public String Os;

    @JsonField(name = "os_version")
    public String OsVersion;

    @JsonField(name = "logs")
    public List<SeltadexSdkRecordLog> Logs;

    /**
     * Logs must already hold a mutable list before either append overload is called.
     */
    public void appendLog(SeltadexSdkRecordLog log) {
        Logs.add(log);
    }

    /**
     * Call this directly from the code being logged. Adding a wrapper method shifts the caller
     * frame, so File and Line would name the wrapper.
     */
    public void appendLog(LogLevel level, String content) {
        // Element 1 is the caller of this method
        StackTraceElement callerElement = (new Throwable()).getStackTrace()[1];
        SeltadexSdkRecordLog log = new SeltadexSdkRecordLog();
        log.File = callerElement.getFileName();
        log.Line = callerElement.getLineNumber();
        log.Time = getLogTime();
        // Stores the enum constant name, for example "WARNING".
        log.Priority = level.toString();
        log.Content = content;
        Logs.add(log);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getLogTime() {
        // Pads milliseconds with a literal 000, so "45.123" prints as "45.123000".
        return (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'")).format(new Date());
    }
}
