/*
 * Maps Android Log priority numbers to level names for formatted log lines.
 */
package com.seltadex.sdk.logging;

import android.util.Log;

public enum SeltadexSdkLogLevelName {
	VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(
			Log.ERROR), ASSERT(Log.ASSERT);

	private int logLevel;

	private SeltadexSdkLogLevelName(int logLevel) {
		this.logLevel = logLevel;
	}

	public int value() {
		return this.logLevel;
	}

	/**
	 * Returns the constant's name, for example Log.WARN gives WARN. Any other number throws
	 * IllegalArgumentException.
	 */
	public static String name(int logLevel) {
		SeltadexSdkLogLevelName[] lvs = SeltadexSdkLogLevelName.values();

		for (SeltadexSdkLogLevelName lv : lvs) {
			if (logLevel == lv.value())
				return lv.toString();
		}
		
		throw new IllegalArgumentException();
	}
}
