/*
 * Data-service callbacks: an error path with code, message, cause and the caller's extra, and a
 * data path with the result and extra.
 */
package com.seltadex.sdk.data.service;

/** 数据服务回调 */
public interface ISeltadexSdkDataServiceHandler {
	void onGetError(int errorCode, String errorMessage, Throwable e, Object extra);

	void onGetData(Object data, Object extra);
}
