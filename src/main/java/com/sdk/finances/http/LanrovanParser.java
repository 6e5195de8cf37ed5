/*
 * Turns a Volley network response into a typed bean or an error response. parse decodes the body,
 * reads "code" and an optional "error", then fills data through parseBody (the whole object) or
 * parseData (only the "data" member), both using the Gson built in the constructor. That Gson's
 * adapters fall back to an empty list, empty string or 0 on some malformed values. Success needs
 * code 0 and non-null data; any other result becomes a BusinessError, and any exception becomes a
 * ParseError.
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
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LanrovanParser<T extends BaseBean> implements ResponseParser<T> {
	/**
	 * Payload class handed to Gson; LanrovanListParser passes null and parses data itself.
	 */
	protected Class dataClass;
	private Gson gson;

	public LanrovanParser(Class c) {
		dataClass = c;
		gson = new Gson();
		// A parameterised type token, so the first adapter matches List<String> fields exactly
		// rather than every List.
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
									throws JsonParseException
									{
						ArrayList<String> strList;
						try
						{
							strList = new ArrayList<String>();
							// A non-array value makes getAsJsonArray throw IllegalStateException,
							// so the catch returns an empty list.
							JsonArray jsonArray = json.getAsJsonArray();
							for (JsonElement jsonElement : jsonArray)
							{
								strList.add(jsonElement.getAsString());
							}
						} catch (IllegalStateException e)
						{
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
									throws JsonParseException
									{
						String str;
						try
						{
							// A one-element array such as ["x"] yields "x"; a longer array throws
							// IllegalStateException and becomes the empty string.
							str = json.getAsString();
						} catch (IllegalStateException e)
						{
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
									throws JsonParseException
									{
						Integer num;
						try
						{
							// A string such as "12" parses to 12, while "abc" throws
							// NumberFormatException and falls back to 0.
							num = json.getAsInt();
						} catch (NumberFormatException e)
						{
							e.printStackTrace();
							num = 0;
						}
						return num;
									}
				}).create();
	}

	/**
	 * Final, so subclasses change only parseBody or parseData; one try around the whole body turns
	 * every exception into a ParseError.
	 */
	@Override
	public final Response<T> parse(NetworkResponse response) {
		Response<T> result;
		try {
			// The charset comes from the Content-Type header, with UTF-8 used when none is given.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			SDKLog.debug("LanrovanParser",
					String.format("parse1 type: %s, json: %s", dataClass, json));
			final JsonResult<T> jsonResult = new JsonResult<T>();
			JsonParser jsonParse = new JsonParser();
			JsonObject jsonObject = jsonParse.parse(json).getAsJsonObject();

			// A missing "code" member throws NullPointerException here, which the catch turns into
			// a ParseError.
			jsonResult.code = jsonObject.get("code").getAsInt();

			// error 字段可能为null
			JsonElement errorJsonEle = jsonObject.get("error");
			if (errorJsonEle != null && !errorJsonEle.isJsonNull()) {
				jsonResult.error = errorJsonEle.getAsString();
			}
			SDKLog.debug("LanrovanParser",
					String.format("class: %s, data: %s", dataClass, jsonResult.data));

			// BaseListBean and array payloads map through parseBody; otherwise only "data" is
			// mapped, and for other classes a missing "data" member throws here and becomes a
			// ParseError.
			if (dataClass == BaseListBean.class
					|| jsonObject.get("data").isJsonArray()) {
				jsonResult.data = parseBody(jsonObject, dataClass);
			} else {
				jsonResult.data = parseData(jsonObject, dataClass);
			}

			SDKLog.debug("LanrovanParser",
					String.format("class: %s, data: %s", dataClass, jsonResult.data));

			// Code 0 with null data still fails, as does a non-zero code with data present; both
			// return a BusinessError.
			if (jsonResult.isSuccess()) {
				jsonResult.data.setServerTimestamp(parseServerTimestamp(response.headers));
				result = Response.success(jsonResult.data,
						HttpHeaderParser.parseCacheHeaders(response));
			} else {
				result = Response.error(new BusinessError(jsonResult.code,
						jsonResult.error, jsonResult.data));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	protected T parseData(JsonObject jsonObject, Type type) {
		// A JSON-null "data" gives null, which isSuccess then rejects.
		return gson.fromJson(jsonObject.get("data"), type);
	}

	protected T parseBody(JsonObject jsonObject, Type type) {
		return gson.fromJson(jsonObject, type);
	}

	private long parseServerTimestamp(Map<String, String> headers) {
		// Digits-only values such as "12345" are used as-is, other text goes through
		// parseDateAsEpoch, and an absent or empty header gives 0; too many digits for a long
		// throw NumberFormatException, which parse reports as a ParseError.
		final String dateStr = headers.get("X-Date");
		long date;
		if (!TextUtils.isEmpty(dateStr)) {
			if (TextUtils.isDigitsOnly(dateStr)) {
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
	 * Holds the parsed fields until parse decides between success and error; code starts at 1, a
	 * failing value.
	 */
	static class JsonResult<T> {
		private static int SUCCESS_CODE = 0;
		public int code = 1;
		public T data;
		public String error;

		private JsonResult() {

		}

		public boolean isSuccess() {
			return SUCCESS_CODE == code && data != null;
		}
	}

	/**
	 * A wacvolley business error, so WacError carries its code (ErrorManager reads it).
	 */
	public static class BusinessError extends JsonObjectRequestBuilder.BusinessError {
		private int code;
		private String message;
		private Object data;

		public BusinessError(int code, String msg, Object data) {
			super(code, msg);
			this.code = code;
			this.message = msg;
			this.data = data;
		}

		@Override
		public String getMessage() {
			// Null when the response had no "error" member or it was JSON null.
			return message;
		}

		public int getCode() {
			return code;
		}

		public Object getData() {
			return data;
		}
	}
}
