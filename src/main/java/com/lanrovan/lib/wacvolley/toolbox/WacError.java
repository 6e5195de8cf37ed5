/*
 * Wraps a VolleyError in an unchecked exception that carries a numeric code and a user-facing
 * message. The code is a business error code when the error is a BusinessError, otherwise the HTTP
 * status, and -1 when neither is available. The message is picked by error subtype from string
 * resources, or from maintenance content when the server reports maintenance. When that message is
 * empty, getMessage substitutes the generic service-error text. In debug builds the constructor
 * also dumps the response and the stack trace.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.assist.Network;
import com.lanrovan.lib.wacvolley.R;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;

import java.util.Arrays;
import java.util.Map;

public class WacError extends RuntimeException {
	private VolleyError volleyError;

	/**
	 * Stays -1 when the error is null or has no network response and is not a BusinessError.
	 */
	private int errCode = -1;
	private String errMsg;

	public WacError(VolleyError volleyError) {
		super(volleyError);
		this.volleyError = volleyError;

		// BusinessError is checked first, so its own code wins over any HTTP status in its
		// response.
		if (volleyError instanceof JsonObjectRequestBuilder.BusinessError) {
			errCode = ((JsonObjectRequestBuilder.BusinessError) volleyError).getErrorCode();
		} else {
			if (volleyError != null && volleyError.networkResponse != null) {
				errCode = volleyError.networkResponse.statusCode;
			}
		}

		errMsg = getVolleyHint(volleyError);
	}

	private String getVolleyHint(VolleyError volleyError) {
		String msg = "";
		if (volleyError != null) {
			Context context = VolleyTools.getContext();
			NetworkResponse networkResponse = volleyError.networkResponse;

			if (Log.debugEnabled) {
				String tag = "WacVolley <--";
				Log.d(tag, "------------------------------------------------------");
				if (networkResponse != null) {
					Log.d(tag, "statusCode    : " + networkResponse.statusCode);
					for (Map.Entry<String, String> header : networkResponse.headers.entrySet()) {
						Log.d(tag, "header        : " + header.getKey() + " = " + header.getValue());
					}
					Log.d(tag, "notModified   : " + networkResponse.notModified);
					Log.d(tag, "networkTimeMs : " + networkResponse.networkTimeMs);
					Log.d(tag, "rawData       : " + Arrays.toString(networkResponse.data));
					// Decodes with the platform default charset, so non-default encodings may
					// print garbled in this debug output only.
					Log.d(tag, "responseData  : " + new String(networkResponse.data));
				}
				Log.d(tag, Log.getStackTraceString(volleyError));
				Log.d(tag, "------------------------------------------------------");
			}

			if (volleyError instanceof ServerError) {
				ServerError serverError = (ServerError) volleyError;
				// A server error that MaintenanceUtils recognises as maintenance shows the
				// maintenance content instead of the generic service message.
				if (MaintenanceUtils.isMaintenance(serverError)) {
					msg = MaintenanceUtils.getMaintenanceContent(serverError);
				} else {
					msg = context.getString(R.string.wac_service_error);
				}
			} else if (volleyError instanceof TimeoutError) {
				msg = context.getString(R.string.wac_timeout_error);
			} else if (volleyError instanceof ParseError) {
				msg = context.getString(R.string.wac_parse_error);
			} else if (volleyError instanceof AuthFailureError) {
				msg = context.getString(R.string.wac_auth_error);
			} else if (volleyError instanceof NoConnectionError) {
				// When getNetworkType returns 0, the offline message is used; any other value
				// falls back to the timeout text.
				if (Network.getNetworkType(context) == 0) {
					msg = context.getString(R.string.wac_offline_error);
				} else {
					msg = context.getString(R.string.wac_timeout_error);
				}
			} else {
				// Other subtypes keep Volley's own message, which may be null or empty; getMessage
				// then supplies the fallback.
				msg = volleyError.getMessage();
			}
		}
		return msg;
	}

	public String getErrMsg() {
		// Goes through getMessage so callers also get the empty-message fallback.
		return getMessage();
	}

	@Override
	public String getMessage() {
		// The fallback is stored in errMsg, so later calls return the same text without another
		// resource lookup.
		if (TextUtils.isEmpty(errMsg)) {
			errMsg = VolleyTools.getContext().getString(R.string.wac_service_error);
		}
		return errMsg;
	}

	public int getErrCode() {
		return errCode;
	}

	public VolleyError getVolleyError() {
		return volleyError;
	}
}
