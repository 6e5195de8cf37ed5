/*
 * Parses a Volley response into a LanrovanBean envelope whose data is typed by dataClass. parse
 * reads code and message through Gson on the raw LanrovanBean class, then maps the "data" member
 * again against dataClass to replace the untyped value. Non-null data yields success with the
 * X-Date timestamp set; null data yields a BusinessError carrying code, message and data. The Gson
 * and its fallback adapters are built in an instance initializer.
 */
package com.sdk.finances.http;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvotra.financessdk.utils.SDKLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LanrovanParser2<T> implements ResponseParser<LanrovanBean<T>> {
	protected Class dataClass;
	private Gson gson;

	/**
	 * Only UnsupportedEncodingException is caught, so Gson syntax or shape errors leave this
	 * method as runtime exceptions rather than a ParseError.
	 */
	@Override
	public final Response<LanrovanBean<T>> parse(NetworkResponse response) {
		Response<LanrovanBean<T>> result;
		try {
			// Charset from the Content-Type header, UTF-8 when absent.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			SDKLog.debug("LanrovanParser",
					String.format("parse1 type: %s, json: %s", dataClass, json));
			// Parsed against the raw LanrovanBean class, so data holds Gson's untyped form until it
			// is replaced below.
			LanrovanBean<T> jsonResult = gson.fromJson(json, LanrovanBean.class);

			JsonParser jsonParse = new JsonParser();
			// A second parse into a tree exposes the raw "data" element; a body that is not a JSON
			// object throws IllegalStateException.
			JsonObject jsonObject = jsonParse.parse(json).getAsJsonObject();

			// A missing or JSON-null "data" member becomes null, which sends the response to the
			// error branch.
			jsonResult.data = (T) gson.fromJson(jsonObject.get("data"), dataClass);

			SDKLog.debug("LanrovanParser",
					String.format("class: %s, data: %s", dataClass, jsonResult.data));

			// Success depends only on data: code 5 with data present still succeeds, while code 0
			// with null data returns a BusinessError.
			if (jsonResult.hasData()) {
				jsonResult.setServerTimestamp(parseServerTimestamp(response.headers));
				result = Response.success(jsonResult,
						HttpHeaderParser.parseCacheHeaders(response));
			} else {
				result = Response.error(new BusinessError(jsonResult.code,
						jsonResult.message, jsonResult.data));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	{
		// Runs in an instance initializer, before any constructor body. It sets up the same
		// adapters as LanrovanParser; the Integer one does not apply to the int code field.
		gson = new Gson();
		// The parameterised token makes the first adapter match List<String> fields exactly.
		Type listType = new TypeToken<List<String>>(){}.getType();
		gson = new GsonBuilder()
				.registerTypeAdapter(listType, new JsonDeserializer() {
					@Override
					public Object deserialize(JsonElement json, Type typeOfT,
											  JsonDeserializationContext context)
							throws JsonParseException {
						return parseStringList(json, typeOfT, context);
					}

					public ArrayList<String> parseStringList(JsonElement json, Type typeOfT,
															 JsonDeserializationContext context)
							throws JsonParseException {
						ArrayList<String> strList;
						try {
							strList = new ArrayList<String>();
							// Non-array input throws IllegalStateException here and yields an
							// empty list.
							JsonArray jsonArray = json.getAsJsonArray();
							for (JsonElement jsonElement : jsonArray) {
								strList.add(jsonElement.getAsString());
							}
						} catch (IllegalStateException e) {
							e.printStackTrace();
							strList = new ArrayList<String>();
						}
						return strList;
					}
				}).registerTypeAdapter(String.class, new JsonDeserializer() {
					@Override
					public Object deserialize(JsonElement json, Type typeOfT,
											  JsonDeserializationContext context)
							throws JsonParseException {
						return parseString(json, typeOfT, context);
					}

					public String parseString(JsonElement json, Type typeOfT,
											  JsonDeserializationContext context)
							throws JsonParseException {
						String str;
						try {
							// For example ["x"] gives "x", while ["x","y"] throws
							// IllegalStateException and gives the empty string.
							str = json.getAsString();
						} catch (IllegalStateException e) {
							e.printStackTrace();
							str = "";
						}
						return str;
					}
				}).registerTypeAdapter(Integer.class, new JsonDeserializer() {
					@Override
					public Object deserialize(JsonElement json, Type typeOfT,
											  JsonDeserializationContext context)
							throws JsonParseException {
						return parseInteger(json, typeOfT, context);
					}

					public Integer parseInteger(JsonElement json, Type typeOfT,
												JsonDeserializationContext context)
							throws JsonParseException {
						Integer num;
						try {
							// For example "7" gives 7, and "abc" throws NumberFormatException and
							// gives 0.
							num = json.getAsInt();
						} catch (NumberFormatException e) {
							e.printStackTrace();
							num = 0;
						}
						return num;
					}
				}).create();
	}

	private long parseServerTimestamp(Map<String, String> headers) {
		// Epoch digits such as "12345" are used as-is, other text goes through parseDateAsEpoch,
		// and a missing or empty header gives 0.
		final String dateStr = headers.get("X-Date");
		long date;
		if (!TextUtils.isEmpty(dateStr)) {
			if (TextUtils.isDigitsOnly(dateStr)) {
				// A digit string too long for a long throws NumberFormatException, which leaves
				// parse uncaught.
				date = Long.parseLong(dateStr);
			} else {
				date = HttpHeaderParser.parseDateAsEpoch(dateStr);
			}
		} else {
			date = 0;
		}
		return date;
	}

	/**
	 * Unlike LanrovanParser's version, this one has no getters for code or data.
	 */
	public static class BusinessError extends VolleyError {
		private int code;
		private String message;
		private Object data;

		/**
		 * VolleyError's no-argument constructor leaves the superclass message unset, so getMessage
		 * below returns this copy.
		 */
		public BusinessError(int code, String msg, Object data) {
			this.code = code;
			this.message = msg;
			this.data = data;
		}

		@Override
		public String getMessage() {
			return message;
		}
	}
}
