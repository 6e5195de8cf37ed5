/*
 * Builds a diagnostic report that holds user, client and device identity plus a list of log
 * entries. appendLog stores each message with the caller's file and line, a timestamp and the
 * level name.
 */
package com.seltadex.sdk.data.bean.report;

import android.annotation.SuppressLint;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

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
    @SerializedName("id")
    public String Id;

    @SerializedName("username")
    public String UserName;

    @SerializedName("client")
    public String Client;

    @SerializedName("client_version")
    public String ClientVersion;

    /**
     * Filled from the device model when the record is created.
     */
    @SerializedName("device")
    public String Device = Build.MODEL;

    @SerializedName("os")
    public String Os;

    @SerializedName("os_version")
    public String OsVersion;

    @SerializedName("logs")
    public List<SeltadexSdkRecordLog> Logs;

    /**
     * Logs is not created here, so it must be set to a mutable list before either appendLog method
     * is used.
     */
    public void appendLog(SeltadexSdkRecordLog log) {
        Logs.add(log);
    }

    /**
     * The level is stored by its enum name, so WARNING is stored as the text WARNING.
     */
    public void appendLog(LogLevel level, String content) {
        // Element 1 is the caller of this method
        StackTraceElement callerElement = (new Throwable()).getStackTrace()[1];
        SeltadexSdkRecordLog log = new SeltadexSdkRecordLog();
        log.File = callerElement.getFileName();
        log.Line = callerElement.getLineNumber();
        log.Time = getLogTime();
        log.Priority = level.toString();
        log.Content = content;
        Logs.add(log);
    }

    /**
     * Formats local time with milliseconds followed by a literal 000, giving six fractional digits
     * such as 10:15:30.123000.
     */
    @SuppressLint("SimpleDateFormat")
    private static String getLogTime() {
        return (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'")).format(new Date());
    }
}
