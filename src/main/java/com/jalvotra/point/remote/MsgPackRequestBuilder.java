/*
 * Request builder that encodes a body object with MessagePack and sets the bytes as the request
 * body, logging the object first.
 */
package com.jalvotra.point.remote;

import android.util.Log;

import com.lanrovan.lib.extension.util.MsgPackStorageUtils;
import com.lanrovan.lib.wacvolley.builder.ByteArrayRequestBuilder;

import java.io.IOException;

public class MsgPackRequestBuilder<T> extends ByteArrayRequestBuilder<T> {

    public MsgPackRequestBuilder<T> setBodyObject(Object jsonBodyObject) {

        Log.d("PointSDK HttpRequest","request { " + (jsonBodyObject != null ? jsonBodyObject.toString() : "") + " }");

        if (jsonBodyObject != null) {
            try {
                // On an encoding error the body stays unset and the builder is still returned for
                // chaining.
                byte[] bytes = MsgPackStorageUtils.getMessagePack().write(jsonBodyObject);
                setBody(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

}
