/*
 * Builds Volley requests that send JSON and parse a JSON envelope of code, error and data. The
 * method is POST when non-empty string params, a JSONObject or a JSONArray is set, else GET, and
 * createPostBody encodes the first present of those, in that order, as UTF-8. Unless a parser was
 * set, the default parser decodes the body, wraps it in JsonResult, and turns code 0 into a
 * success carrying the Gson-decoded data and any other code into a BusinessError. The result type
 * comes from setResultType or setResultClass, and whichever is called later sets it.
 */
package com.lanrovan.lib.wacvolley.builder;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.lanrovan.lib.wacvolley.toolbox.InternalRequest;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json字符串请求的Builder
 */
public class JsonObjectRequestBuilder<T> extends RequestBuilder<T> {
    /**
     * Used to encode the body and as the fallback when the response headers name no charset.
     */
    private static final String PROTOCOL_CHARSET = "utf-8";
    // Protocol Content-type
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private JSONObject mJsonObjParams;
    private JSONArray mJsonArrayParams;
    /**
     * Checked before both JSON params in getMethod and createPostBody, but only when non-empty; an
     * empty map counts as unset.
     */
    private Map<String, String> mParams;
    private String mHttpPath;
    /**
     * Gson target for the envelope's data; when null, data is never parsed and the result is null.
     */
    private Type mResultType;
    //deprecated! use mResultType instead
    private Class<T> mClazz;

    /**
     * Error for envelopes whose code is not 0; getMessage returns the server's error text rather
     * than VolleyError's own message.
     */
    public static class BusinessError extends VolleyError {
        private String errorMsg;
        private int errorCode;

        public BusinessError(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        @Override
        public String getMessage() {
            return errorMsg;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    static class JsonResult<T> {
        private static final int FLAG_SUC = 0;
        private static final int FLAG_FAI = 1;
        private final int code;
        private final String msg;
        private final T data;

        private JsonResult(int code, String msg, T data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public static <T> JsonResult<T> fromJson(String json, Type type) throws JSONException {
            JSONObject jsObj = new JSONObject(json);
            // A missing code defaults to 1, so an envelope without one counts as a failure.
            int code = jsObj.optInt("code", 1);
            String msg = jsObj.optString("error", "");
            // A nested object or array comes back as its JSON text, which Gson then decodes into
            // type.
            String dataStr = jsObj.optString("data", null);
            // Example: {"code":0,"data":{"id":3}} with a class holding an int id yields that
            // object; no data key or a null type yields null.
            T t = dataStr != null && type != null ? new Gson().<T>fromJson(dataStr, type) : null;
            return new JsonResult<T>(code, msg, t);
        }

        public boolean isSuccess() {
            return code == FLAG_SUC;
        }

        public int getCode() {
            return code;
        }

        public String getErrorMsg() {
            return msg;
        }

        public T getResult() {
            return data;
        }
    }

    public JsonObjectRequestBuilder() {
        super();
    }

    @Override
    protected int getMethod() {
        // POST whenever any body source is set; GET exactly when createPostBody would return null.
        return mParams != null && !mParams.isEmpty()
                || mJsonObjParams != null
                || mJsonArrayParams != null
                ? Request.Method.POST : Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return mHttpPath;
    }

    public JsonObjectRequestBuilder<T> setHttpPath(String httpPath) {
        this.mHttpPath = httpPath;
        return this;
    }

    public JsonObjectRequestBuilder<T> setParams(Map<String, String> params) {
        this.mParams = params;
        return this;
    }

    public JsonObjectRequestBuilder<T> setJsonObjectParams(JSONObject jsonObjParams) {
        this.mJsonObjParams = jsonObjParams;
        return this;
    }

    public JsonObjectRequestBuilder<T> setJsonArrayParams(JSONArray jsonArrayParams) {
        this.mJsonArrayParams = jsonArrayParams;
        return this;
    }

    @Deprecated
    public Class<T> getResultClass() {
        return mClazz;
    }

    /**
     * Also sets mResultType, the field the default parser actually reads.
     */
    public JsonObjectRequestBuilder<T> setResultClass(Class<T> clazz) {
        this.mClazz = clazz;
        this.mResultType = clazz;
        return this;
    }

    public JsonObjectRequestBuilder<T> setResultType(Type resultType) {
        mResultType = resultType;
        return this;
    }

    @Override
    protected InternalRequest<T> buildInternal() {
        // Adds the JSON content type and the body from createPostBody to the request the base
        // class configured.
        return super.buildInternal().setBodyContentType(PROTOCOL_CONTENT_TYPE)
                .setBody(this.createPostBody());
    }

    @Override
    public ResponseParser<T> getParser() {
        // A parser set through setParser wins; otherwise a new default parser is made on each
        // call.
        return super.getParser() == null ? createDefParser() : super.getParser();
    }

    @Override
    @Deprecated
    public RequestBuilder<T> setParser(ResponseParser<T> parser) {
        // Still stores the parser in the base class, replacing the default envelope parsing.
        return super.setParser(parser);
    }

    private ResponseParser<T> createDefParser() {
        return new ResponseParser<T>() {
            @Override
            public Response<T> parse(NetworkResponse response) {
                Response<T> parseResponse;
                try {
                    // Charset comes from the Content-Type header, falling back to utf-8.
                    String json = new String(
                            response.data,
                            HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                    // mResultType is read when the response arrives, not when the request was
                    // built.
                    JsonResult<T> jr = JsonResult.fromJson(json, mResultType);
                    if (jr.isSuccess()) {
                        // Cache headers are parsed from the response so a success can be stored
                        // when shouldCache is on.
                        parseResponse = Response.success(
                                jr.getResult(),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } else {
                        // Error listeners receive the server's code through getErrorCode and its
                        // text through getMessage.
                        parseResponse = Response.error(new BusinessError(jr.getCode(), jr.getErrorMsg()));
                    }
                } catch (UnsupportedEncodingException e) {
                    // Both an unknown charset and malformed JSON reach the error listener as
                    // ParseError.
                    parseResponse = Response.error(new ParseError(e));
                } catch (JSONException e) {
                    parseResponse = Response.error(new ParseError(e));
                }

                return parseResponse;
            }
        };
    }

    private byte[] createPostBody() {
        try {
            // Example: a map {a=1} becomes the body {"a":"1"}.
            if (mParams != null && !mParams.isEmpty()) {
                return (new JSONObject(mParams)).toString().getBytes(PROTOCOL_CHARSET);
            }
            if (mJsonObjParams != null) {
                return mJsonObjParams.toString().getBytes(PROTOCOL_CHARSET);
            }
            if (mJsonArrayParams != null) {
                return mJsonArrayParams.toString().getBytes(PROTOCOL_CHARSET);
            }
            // Nothing set gives a null body, consistent with getMethod choosing GET.
            return null;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            return null;
        }
    }
}
