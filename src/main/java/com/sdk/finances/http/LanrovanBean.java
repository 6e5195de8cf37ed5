/*
 * Server response envelope: status code, message text and typed payload.
 */
package com.sdk.finances.http;

public class LanrovanBean<T> extends BaseBean{
	public int code;
	public String message;
	public T data;

	public boolean hasData() {
		return data !=null;
	}
}
