/*
 * Holds one log record: a priority, tag, message, optional throwable and the caller's file and
 * line. SeltadexSdkLogger builds one per call and passes it to the handlers, which read it through
 * the getters or the combined getMessageEx text.
 */
package com.seltadex.sdk.logging;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.Locale;

public class SeltadexSdkLogContent {

	private int priority = -1;
	private String tag = "";
	private String message = "";
	private String source = "";

	private Throwable throwable;

	public SeltadexSdkLogContent(int priority, String tag, String msg) {
		this.priority = priority;
		this.tag = tag;
		this.message = msg;

		this.throwable = null;

		initSource();
	}

	/**
	 * Uses the stack trace of the throwable as the message.
	 */
	public SeltadexSdkLogContent(int priority, String tag, Throwable throwable) {
		this.priority = priority;
		this.tag = tag;
		this.message = Log.getStackTraceString(throwable);

		this.throwable = throwable;

		initSource();
	}

	public SeltadexSdkLogContent(int priority, String tag, String msg,
			Throwable throwable) {
		this.priority = priority;
		this.tag = tag;
		this.message = msg;
		this.throwable = throwable;

		initSource();
	}

	/**
	 * Index 3 skips initSource, the constructor and the SeltadexSdkLogger method, so source names
	 * the code that called the logger. A shorter stack leaves source empty because the exception
	 * is swallowed.
	 */
	protected void initSource() {
		try {
			StackTraceElement[] lst = new Throwable().getStackTrace();
			StackTraceElement l = lst[3];

			this.source = String.format("[%s:%d]", l.getFileName(),
					l.getLineNumber());

		} catch (Exception err) {
		}
	}

	public final int getPriority() {
		return this.priority;
	}

	public final String getTag() {
		return this.tag;
	}

	@SuppressLint("DefaultLocale")
	public final String getMessageEx() {
		return String.format(Locale.getDefault(), "[%s] %s - %s",
				SeltadexSdkLogLevelName.name(this.priority), this.source,
				this.message);
	}

	public final String getMessage() {
		return this.message;
	}

	public final Throwable getThrowable() {
		return this.throwable;
	}

	public final String getSource() {
		return this.source;
	}
}
