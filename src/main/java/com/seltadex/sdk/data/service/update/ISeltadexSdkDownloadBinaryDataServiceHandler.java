/*
 * Adds start, progress (current of total) and finish callbacks to the error and data callbacks,
 * each carrying the caller's extra.
 */
package com.seltadex.sdk.data.service.update;

import com.seltadex.sdk.data.service.ISeltadexSdkDataServiceHandler;

/** 下载数据服务回调，另含开始、进度和结束事件 */
public interface ISeltadexSdkDownloadBinaryDataServiceHandler extends ISeltadexSdkDataServiceHandler {
	void onStart(Object extra);

	void onProgress(int current, int total, Object extra);

	void onFinish(Object extra);
}
