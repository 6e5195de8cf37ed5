/*
 * A general Volley request filled in through chained setters. A ResponseParser turns the raw
 * response into the result, an optional listener receives it, and either an explicit byte body or
 * a params map supplies what is sent. Each getter override prefers the value set here and falls
 * back to Volley's default when that value is null.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.util.Map;

/**
 * The request the builders make: the parser, listener and body come from the builder.
 */
public class InternalRequest<T> extends WacRequest<T> {
	private ResponseParser<T> parser;
	private Response.Listener<T> responseListener;
	private byte[] body;
	private String bodyContentType;
	/**
	 * Defaults to NORMAL, Volley's own default, so a request without setPriority is queued as
	 * usual.
	 */
	private Priority priority = Priority.NORMAL;
	private Map<String, String> params;

	public InternalRequest(int httpMethod, String url, WacErrorListener errorListener) {
		super(httpMethod, url, errorListener);
	}

	public InternalRequest<T> setParser(ResponseParser<T> parser) {
		this.parser = parser;
		return this;
	}

	public InternalRequest<T> setResponseListener(Response.Listener<T> responseListener) {
		this.responseListener = responseListener;
		return this;
	}

	public InternalRequest<T> setBody(byte[] body) {
		this.body = body;
		return this;
	}

	public InternalRequest<T> setBodyContentType(String bodyContentType) {
		this.bodyContentType = bodyContentType;
		return this;
	}

	/**
	 * Form fields: without an explicit body Volley sends them url-encoded.
	 */
	public InternalRequest<T> setParams(Map<String, String> params) {
		this.params = params;
		return this;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	public InternalRequest<T> setPriority(Priority priority) {
		this.priority = priority;
		return this;
	}

	@Override
	public Priority getPriority() {
		return priority;
	}

	/**
	 * Without a parser nothing can be made of the response, so it fails as a parse error.
	 */
	@Override
	public Response<T> parseNetworkResponse(NetworkResponse response) {
		// The value WacRequest's parse returns is ignored; only its side effects, if any, matter
		// here.
		super.parseNetworkResponse(response);
		return parser == null ? Response.<T>error(new ParseError(response)) : parser.parse(response);
	}

	@Override
	protected void deliverResponse(T response) {
		// With no listener, the parsed result is simply dropped.
		if (responseListener != null) {
			responseListener.onResponse(response);
		}
	}

	/**
	 * An explicit body wins over the params-encoded body of Volley.
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		return body != null ? body : super.getBody();
	}

	@Override
	public String getBodyContentType() {
		// Without an explicit type, Volley reports the url-encoded form type, which matches the
		// params body it would build.
		return bodyContentType != null ? bodyContentType : super.getBodyContentType();
	}
}
