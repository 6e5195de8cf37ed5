/*
 * Builds a JSON request to the user service and turns the reply into a typed response object. The
 * constructor uses POST with a JSON body when params are given and GET otherwise, prefixes the
 * configured user URL and adds the current user's UUID as a header. parseNetworkResponse decodes
 * the body and fills a fresh instance of the response class from the JSON and the headers. It
 * turns an unsuccessful result into a LoginException, and deliverResponse hands successes to the
 * listener.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest<T extends BaseResponse2> extends BaseRequest {
    private static final String TAG = ApiRequest.class.getSimpleName();
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    private final String jsonBody;
    private final Response.Listener<T> listener;

    /**
     * Needs an accessible no-argument constructor, because parseNetworkResponse creates instances
     * through newInstance.
     */
    private Class<T> responseClass;

    public ApiRequest(String basePath, Map<String, String> params,
                      Response.Listener<T> listener, ErrorListener errorListener,
                      Class<T> responseClass) {
        super(params == null ? Method.GET : Method.POST,
                LrConfig.getUserUrl() + basePath,
                errorListener
        );
        // A map such as {tips=a} becomes the body {"tips":"a"}; with null params the body stays
        // null, so getBody sends nothing.
        this.jsonBody = params == null ? null : new JSONObject(params).toString();
        this.listener = listener;
        this.responseClass = responseClass;
        // The UUID is read when the request is built, not when the queue runs it.
        addHeader("X-UUID", UserManager.getInstance().getUserInfo().getUuid());
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        try {
            body = jsonBody == null ? null : jsonBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            Logger.errorThrowable(TAG, uee.getMessage(), uee);
        }
        return body;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<T> res = null;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject json = new JSONObject(jsonString);

            T result = responseClass.newInstance();
            result.parseJson(json);
            result.parseHeaders(response.headers);

            // A reply that parses but reports failure becomes an error carrying its code, its
            // message and the reply's tips field (empty when absent), so it reaches the error
            // listener instead of the success listener.
            res = result.isSuccess()
                    ? Response.success(
                    result,
                    HttpHeaderParser.parseCacheHeaders(response))
                    : Response.error(new LoginException(result.code, result.errorMessage, json.optString("tips")));
        } catch (UnsupportedEncodingException e) {
            Logger.errorThrowable(TAG, e.getMessage(), e);
            res = Response.error(new ParseError(e));
        } catch (JSONException je) {
            Logger.errorThrowable(TAG, je.getMessage(), je);
            res = Response.error(new ParseError(je));
        } catch (InstantiationException ie) {
            Logger.errorThrowable(TAG, ie.getMessage(), ie);
            res = Response.error(new ParseError(ie));
        } catch (IllegalAccessException e) {
            Logger.errorThrowable(TAG, e.getMessage(), e);
            res = Response.error(new ParseError(e));
        }
        return res;
    }

    @Override
    protected void deliverResponse(Object response) {
        // Only successful responses built in parseNetworkResponse are delivered here, and each of
        // them holds a T.
        T res = (T) response;
        notifySuccess(res);
    }

    /**
     * With a null listener the parsed success is dropped.
     */
    protected void notifySuccess(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
