/*
 * Receives SDK log entries as an observer of SeltadexSdkLogger, once init has registered it. In
 * debug mode every entry goes to Android's log. In any mode, entries at ERROR or above are packed
 * into a report record and sent through SeltadexSdkReportDataService on the main thread.
 */
package com.seltadex.sdk.ext.logging;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.seltadex.sdk.data.bean.report.SeltadexSdkRecordLog;
import com.seltadex.sdk.data.bean.report.SeltadexSdkReportRecord;
import com.seltadex.sdk.data.service.report.SeltadexSdkReportDataService;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.logging.SeltadexSdkLogContent;
import com.seltadex.sdk.logging.SeltadexSdkLogHandler;
import com.seltadex.sdk.logging.SeltadexSdkLogger;

import java.util.ArrayList;
import java.util.UUID;

/**
 * SDK日志的出口：调试模式下写入 Android 日志；错误级别的日志上报到数米日志服务
 * （SeltadexSdkReportDataService）。
 */
public class SeltadexSdkAndroidLogHandler extends SeltadexSdkLogHandler {
	private static SeltadexSdkAndroidLogHandler instance;

	/**
	 * volatile because init may change the mode on one thread while log reads it on another.
	 */
	private volatile boolean debug;

	/** 注册到 SeltadexSdkLogger；再次调用只切换调试模式 */
	public static synchronized void init(boolean debug) {
		if (instance == null) {
			instance = new SeltadexSdkAndroidLogHandler();
			SeltadexSdkLogger.getInstance().addObserver(instance);
		}
		instance.debug = debug;
		// Debug passes Log.VERBOSE to the base handler; otherwise it passes Log.ERROR.
		instance.setLogPriority(debug ? Log.VERBOSE : Log.ERROR);
	}

	@Override
	public void log(SeltadexSdkLogContent logContent) {
		if (debug) {
			// Logcat gets getMessageEx, while the report below uses getMessage.
			Log.println(logContent.getPriority(), logContent.getTag(), logContent.getMessageEx());
		}
		// Log.ERROR is 6, so ERROR and ASSERT entries are reported whether or not debug is on.
		if (logContent.getPriority() >= Log.ERROR) {
			report(logContent);
		}
	}

	private void report(SeltadexSdkLogContent logContent) {
		// Nothing is reported until the SDK has an application context.
		if (SeltadexSdkEnv.getApplicationContext() == null) {
			return;
		}
		SeltadexSdkReportRecord record = new SeltadexSdkReportRecord();
		// Each report holds a single log entry under a fresh random id.
		record.Id = UUID.randomUUID().toString();
		record.Client = "android." + SeltadexSdkEnv.getSdkConsumer();
		record.ClientVersion = SeltadexSdkEnv.getVersionName();
		record.Os = "Android";
		record.OsVersion = Build.VERSION.RELEASE;
		record.Logs = new ArrayList<SeltadexSdkRecordLog>();
		SeltadexSdkRecordLog log = new SeltadexSdkRecordLog();
		log.File = logContent.getSource();
		// The priority is always written as ERROR, even for ASSERT entries.
		log.Priority = SeltadexSdkReportRecord.LogLevel.ERROR.toString();
		log.Content = logContent.getTag() + ": " + logContent.getMessage();
		record.appendLog(log);
		final SeltadexSdkReportRecord report = record;
		// The HTTP client answers on the thread that created the service, which needs a looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				SeltadexSdkReportDataService.create(SeltadexSdkEnv.getApplicationContext()).send(report);
			}
		});
	}
}
