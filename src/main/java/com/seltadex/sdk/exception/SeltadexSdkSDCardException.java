/*
 * A checked exception carrying only a message, for SD card read or write failures.
 */
package com.seltadex.sdk.exception;

/** SD卡读写异常 */
@SuppressWarnings("serial")
public class SeltadexSdkSDCardException extends Exception {
	public SeltadexSdkSDCardException(String message) {
		super(message);
	}
}
