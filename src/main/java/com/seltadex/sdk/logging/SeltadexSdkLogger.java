/*
 * Process-wide logging hub: each log call builds a SeltadexSdkLogContent and broadcasts it to the
 * registered SeltadexSdkLogHandler observers, and each observer then filters by its own threshold.
 * Exceptions during building or notifying are swallowed, so logging never throws to the caller.
 */
package com.seltadex.sdk.logging;

import java.util.Observable;
import java.util.Observer;

public final class SeltadexSdkLogger extends Observable {
	
	public static String getLogger(Class<?> clzType){
		return "logger.com.seltadex." + clzType.getSimpleName();
	}
	
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static SeltadexSdkLogger mInstance = null;

	public static SeltadexSdkLogger getInstance() {
		if (mInstance == null) {
			mInstance = new SeltadexSdkLogger();
		}

		return mInstance;
	}
	
	private SeltadexSdkLogger() {
		super();
	}
	
	public void log(int level, String tag, String msg){
		try{
			SeltadexSdkLogContent sc  = new SeltadexSdkLogContent(level, tag, msg);
			
			// Observable delivers nothing unless the state is marked changed before
			// notifyObservers.
			this.setChanged();
			super.notifyObservers(sc);
		}catch(Exception err){
		}
	}
	
	/**
	 * A bad format string or bad arguments throw inside the try, so the message is dropped without
	 * notice.
	 */
	public void log(int level, String tag, String fmt, Object ... args){
		try{
			String msg = String.format(fmt, args);
			
			SeltadexSdkLogContent sc  = new SeltadexSdkLogContent(level, tag, msg);
			
			this.setChanged();
			super.notifyObservers(sc);
		}catch(Exception err){
		}
	}
	
	public void logThrowable(int level, String tag, Throwable throwable){
		try{
			SeltadexSdkLogContent sc  = new SeltadexSdkLogContent(level, tag, throwable);
			
			this.setChanged();
			super.notifyObservers(sc);
		}catch(Exception ex){
		}
	}
	
	@Override
	public void addObserver(Observer observer) {
		if(observer instanceof SeltadexSdkLogHandler)
			super.addObserver(observer);
	}	
}
