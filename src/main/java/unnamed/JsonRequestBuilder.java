/*
 * Builds Volley requests whose body is JSON and whose reply is an envelope with code, error and
 * data fields. The HTTP method follows from whether a body was set. createRequest extends the base
 * request with the JSON content type and the encoded bytes. Unless a parser was set, the default
 * parser turns the envelope into a success carrying data converted to responseType, or into an
 * ApiException.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestBuilder<T> extends RequestBuilder<T> {
    private Map<String, String> params;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private String url;
    private static final String CONTENT_TYPE = String
            .format("application/json; charset=%s", "utf-8");
    private Class<T> responseType;

    /**
     * Any non-empty params map, JSON object or JSON array makes this a POST; an empty params map
     * counts as no body.
     */
    @Override
    protected int getMethod() {
        if ((params != null && !params.isEmpty())
                || (jsonObject != null) || (jsonArray != null)) {
            return Request.Method.POST;
        } else {
            return Request.Method.GET;
        }
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    public JsonRequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public JsonRequestBuilder<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public JsonRequestBuilder<T> setJsonBody(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        return this;
    }

    public JsonRequestBuilder<T> setJsonArrayBody(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        return this;
    }

    public JsonRequestBuilder<T> setResponseType(Class<T> responseType) {
        this.responseType = responseType;
        return this;
    }

    /**
     * Runs on every build, including the rebuild after a token refresh in the base class, so the
     * body is re-encoded from the current fields each time.
     */
    protected ConfigurableRequest<T> createRequest() {
        return super.createRequest().setBodyContentType(CONTENT_TYPE).setBody(encodeBody());
    }

    @Override
    public ResponseParser<T> getParser() {
        // The base createRequest calls getParser, so this fallback is where the default parser
        // reaches the request; each call makes a new parser object.
        return super.getParser() == null ? createDefaultParser() : super.getParser();
    }

    @Deprecated
    @Override
    public RequestBuilder<T> setParser(ResponseParser<T> parser) {
        return super.setParser(parser);
    }

    private ResponseParser<T> createDefaultParser() {
        return new ResponseParser<T>() {
            @Override
            public Response<T> parse(NetworkResponse response) {
                Response<T> parsed;
                try {
                    // Decodes the bytes with the charset named in the Content-Type header, or with
                    // UTF-8 when the header names none.
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    ApiResponse<T> res = new ApiResponse<>();
                    res.parseResponse(new JSONObject(jsonString), responseType);
                    if (res.isSuccess()) {
                        parsed = Response.success(res.getData(),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } else {
                        // A well-formed envelope with a nonzero code becomes an error carrying the
                        // server's code and message rather than a ParseError.
                        parsed = Response.error(new ApiException(res.getCode(), res.getErrorMessage()));
                    }
                } catch (UnsupportedEncodingException e) {
                    parsed = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    parsed = Response.error(new ParseError(je));
                }
                return parsed;
            }
        };
    }

    /**
     * Only one source is sent, in priority order: params, then the JSON object, then the JSON
     * array. Params become a JSON object of string values. Returns null when none is set.
     */
    private byte[] encodeBody() {
        try {
            if (params != null && !params.isEmpty()) {
                return new JSONObject(params).toString().getBytes("utf-8");
            } else if (jsonObject != null) {
                return jsonObject.toString().getBytes("utf-8");
            } else if (jsonArray != null) {
                return jsonArray.toString().getBytes("utf-8");
            }
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
        return null;
    }

    /**
     * Keeps its own message field, so getMessage returns the server text rather than the
     * VolleyError message.
     */
    public static class ApiException extends VolleyError {
        private int code;
        private String message;

        public ApiException(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return this.message;
        }

        public int getCode() {
            return this.code;
        }
    }

    static class ApiResponse<T> {
        private T data;
        private int code = 1;
        private String errorMessage;

        private ApiResponse(){
        }

        public void parseResponse(JSONObject response, Class<T> typeOfT) {
            // A missing or non-integer code defaults to 1, which isSuccess treats as failure; only
            // code 0 succeeds.
            this.code = response.optInt("code", 1);
            this.errorMessage = response.optString("error", "");
            // data is converted only when it is a JSON object; absent or array data leaves data
            // null even on success.
            JSONObject rawData = response.optJSONObject("data");
            if (rawData != null) {
                JsonConverter gson = new JsonConverter();
                this.data = gson.fromJson(rawData.toString(), typeOfT);
            }
        }

        public boolean isSuccess() {
            return this.code == 0;
        }

        public int getCode() {
            return this.code;
        }

        public String getErrorMessage() {
            return this.errorMessage;
        }

        public T getData() {
            return this.data;
        }
    }
}
