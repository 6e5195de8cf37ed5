/*
 * Turns a Volley network response into a typed result by reading the body as MessagePack into the
 * class given at construction. Only status 200 is decoded. Any other status becomes a VolleyError
 * that carries the code, and any Throwable while reading is wrapped in a ParseError.
 */
package com.lanrovan.lib.extension.remote.protocol.msgpack;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrovan.lib.extension.util.MsgPackStorageUtils;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;

public class MsgPackResponseParser<T> implements ResponseParser<T> {
    private final Class<T> mResultClass;

    public MsgPackResponseParser(Class<T> resultClass) {
        mResultClass = resultClass;
    }

    @Override
    public Response<T> parse(NetworkResponse response) {
        Response<T> result;
        if (response.statusCode == 200) {
            try {
                T resultData = MsgPackStorageUtils.getMessagePack().read(response.data, mResultClass);
                // The cache entry is null, so Volley writes nothing to its cache for this
                // response.
                result = Response.success(resultData, null);
            } catch (Throwable e) {
                result = Response.error(new ParseError(e));
            }

        } else {
            result = Response.error(new VolleyError("服务器返回未知状态码 " + response.statusCode + " ，无法解析！"));
        }
        return result;
    }
}
