/*
 * A checked exception carrying only a message, for server communication failures.
 */
package com.seltadex.sdk.exception;

/** 服务器通讯异常 */
@SuppressWarnings("serial")
public class SeltadexSdkServerException extends Exception {
	public SeltadexSdkServerException(String message) {
		super(message);
	}
}
