/*
 * Multipart upload request that sends a MultipartEntity to a path under the application base URL
 * and delivers the reply's data object as a JSONObject. The entity supplies both the body bytes
 * and the Content-Type with its boundary. A nonzero result code or a missing data object is
 * reported as an error.
 */
package com.jalvotra.caimibbssdk.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvotra.caimibbssdk.app.BBSApplication;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class JsonRequest extends BBSRequest<JSONObject> {
	private MultipartEntity entity;

	public JsonRequest(int method, String url, MultipartEntity entity, Response.Listener<JSONObject> listener,
			WacErrorListener errorListener) {
		// The path is joined to the base URL with a slash, and no params map is passed.
		super(method, BBSApplication.getBaseUrl()+"/" + url, null, listener, errorListener);
		this.entity = entity;
	}

	@Override
	public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		// The superclass result is discarded; only the fields from parseNetworkResponse2 decide
		// the outcome.
		super.parseNetworkResponse(response);
		BBSResponse bbsResponse = parseNetworkResponse2(response);
		JSONObject data = bbsResponse.data;
		String resultMsg = bbsResponse.resultMsg;
		int resultCode = bbsResponse.resultCode;

		if (resultCode != 0) {
			return Response.error(new BBSParseError(resultCode, resultMsg));
		}else {
			if(data == null) {
				return Response.error(new BBSParseError(resultMsg));
			}else {
				return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
			}
		}
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// The whole entity, file included, is buffered in memory.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			entity.writeTo(bos);
		} catch (IOException e) {
			Log.e("", "IOException writing to ByteArrayOutputStream");
			// getBody may only throw AuthFailureError, so the IOException is wrapped in it.
			throw new AuthFailureError("IOException writing to ByteArrayOutputStream", e);
		}
		return bos.toByteArray();
	}

	@Override
	public String getBodyContentType() {
		return entity.getContentType().getValue();
	}

}
