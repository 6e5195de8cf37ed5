/*
 * POST request that sends a JsonBaseData object as a UTF-8 JSON body and decodes the reply into
 * the response class. The URL is used as given, with no base URL prefix. parseNetworkResponse2
 * splits the reply into result code, message and data. A nonzero code becomes an error, and the
 * data is decoded with Gson through a fresh instance of the response class.
 */
package com.jalvotra.caimibbssdk.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class JsonObjectRequest<T extends JsonBaseData, K extends JsonBaseData>
		extends BBSRequest<K> {

	/**
	 * Needs an accessible no-argument constructor, because parsing instantiates it before calling
	 * fromJson2.
	 */
	private final Class<K> responseClass;

	private T requestData;

	public JsonObjectRequest(String absolute_url, T object, Class<K> responseClass,
			Response.Listener<K> listener, WacErrorListener errorListener) {
		super(Method.POST, absolute_url, new HashMap<String, String>(), listener, errorListener);
		this.responseClass = responseClass;
		this.requestData = object;
	}

	
	@Override
	public Response<K> parseNetworkResponse(NetworkResponse response) {
		BBSResponse bbsResponse = parseNetworkResponse2(response);
		int resultCode = bbsResponse.resultCode;
		String resultMsg = bbsResponse.resultMsg;
		Log.d("ObjectRequest", "response code:" + resultCode + ",errorMsg:" + resultMsg);

		Response<K> wacResponse;
		if (resultCode != 0) {
			wacResponse = Response.error(new BBSParseError(resultCode, resultMsg));
		} else if (bbsResponse.data == null) {
			// Unlike ObjectRequest, a zero code with no data counts as success and delivers null
			// to the listener.
			wacResponse = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
		} else {
			K data = null;

			try {
				Log.d("ObjectRequest", "data:" + bbsResponse.data.toString());
				data = (K) responseClass.newInstance().fromJson2(bbsResponse.data);
			} catch (Exception e) {
				Log.d("ObjectRequest", e.getMessage());
				// Any decode failure replaces the server message with a fixed one before the error
				// below.
				resultMsg = "\u7f51\u7edc\u9519\u8bef";
			}

			if (data == null) {
				wacResponse = Response.error(new BBSParseError(resultMsg));
			} else {
				wacResponse = Response.success(data, HttpHeaderParser
						.parseCacheHeaders(response));
			}
		}

		return wacResponse;
	}

	@Override
    public byte[] getBody() {
        try {

            String strBody;
            if(requestData == null) {
            	// A missing request object is sent as an empty JSON object.
            	strBody = "{}";
            }else {
            	strBody = requestData.toJson2();
            }
            Log.d("ObjectRequest", "body:" + strBody);
            return strBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestData.toJson2(), "utf-8");
            return null;
        }
    }
}
