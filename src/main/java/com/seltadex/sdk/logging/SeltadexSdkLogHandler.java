/*
 * Base for log outputs that SeltadexSdkLogger notifies. It drops records below its priority
 * threshold and forwards the rest to log.
 */
package com.seltadex.sdk.logging;

import android.util.Log;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SeltadexSdkLogHandler implements Observer {

	/**
	 * Defaults to VERBOSE, so every record passes until a higher threshold is set.
	 */
	private AtomicInteger logPriority = new AtomicInteger(Log.VERBOSE);

	public int getLogPriority() {
		return logPriority.get();
	}

	public void setLogPriority(int logPriority) {
		this.logPriority.set(logPriority);
	}

	public abstract void log(SeltadexSdkLogContent logContent);

	@Override
	public void update(Observable observable, Object data) {
		try {
			if (data instanceof SeltadexSdkLogContent) {
				SeltadexSdkLogContent lc = (SeltadexSdkLogContent) data;

				if (lc.getPriority() >= getLogPriority()) {
					log(lc);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
}
