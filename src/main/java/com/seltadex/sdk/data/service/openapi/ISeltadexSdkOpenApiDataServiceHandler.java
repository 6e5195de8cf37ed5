/*
 * The same two callbacks as the data-service handler, declared as a separate, unrelated type.
 */
package com.seltadex.sdk.data.service.openapi;

/** OpenApi 数据服务回调 */
public interface ISeltadexSdkOpenApiDataServiceHandler {
	void onGetError(int errorCode, String errorMessage, Throwable e, Object extra);

	void onGetData(Object data, Object extra);
}
