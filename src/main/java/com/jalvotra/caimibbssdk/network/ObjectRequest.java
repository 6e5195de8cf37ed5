/*
 * Request to a path under the base URL. The reply data is turned into a JsonConvertable by
 * creating an instance of the response class and calling fromJson on it. A nonzero result code or
 * missing decoded data is reported as an error.
 */
package com.jalvotra.caimibbssdk.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvotra.caimibbssdk.app.BBSApplication;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.Map;

public class ObjectRequest<T extends JsonConvertable> extends BBSRequest<T> {

	private final Class<T> responseClass;

	public ObjectRequest(int method, String absolute_url, Map<String, String> body, Class<T> clazz,
			Response.Listener<T> listener, WacErrorListener errorListener) {
		super(method, BBSApplication.getBaseUrl() + "/" + absolute_url, body, listener, errorListener);
		this.responseClass = clazz;
	}

	@Override
	public Response<T> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);
		BBSResponse bbsResponse = parseNetworkResponse2(response);
		int resultCode = bbsResponse.resultCode;
		String resultMsg = bbsResponse.resultMsg;

		Response<T> wacResponse;
		if (resultCode != 0) {
			// String.valueOf turns a null message into the text null.
			wacResponse = Response.error(new BBSParseError(resultCode, String.valueOf(resultMsg)));
		} else {
			T data = null;
			try {
				// No data, or a failed instantiation, leaves data null, which is then reported as
				// an error carrying the message.
				if (bbsResponse.data != null) {
					data = (T) responseClass.newInstance().fromJson(bbsResponse.data);
				}
			} catch (IllegalAccessException | InstantiationException e) {
				// Only reflection failures are caught here; they replace the message with a fixed
				// one.
				resultMsg = "\u7f51\u7edc\u9519\u8bef";
			}

			if (data == null) {
				wacResponse = Response.error(new BBSParseError(resultMsg));
			} else {
				wacResponse = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
			}
		}

		return wacResponse;
	}
	
}
