/*
 * Uploads one file as the raw POST body to the base URL plus a path, and turns the JSON reply into
 * a success or an LrBusinessError. The constructor keeps every argument so that copy, and clone
 * through it, can build a fresh equal request. The file is read from disk only when getBody is
 * called, so it must still exist at that point.
 */
package com.lanrovan.android.loginregistersdk.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.android.loginregistersdk.LrConfig;
import com.lanrovan.lib.wacvolley.toolbox.WacRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LrImagePostRequest extends WacRequest {
    private String apiUrl;
    private LrTokenErrorListener errorListener;
    private Response.Listener<JSONObject> listener;
    private File file;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    protected void deliverResponse(Object o) {
        deliverJsonResponse((JSONObject)o);
    }

    public LrImagePostRequest(String apiUrl, File file, Response.Listener<JSONObject> listener, LrTokenErrorListener errorListener) {
        super(Method.POST, LrConfig.getBaseUrl() + apiUrl, errorListener);
        this.apiUrl = apiUrl;
        this.listener = listener;
        this.errorListener = errorListener;
        this.file = file;
    }

    public LrImagePostRequest copy() {
        return new LrImagePostRequest(apiUrl, file, listener, errorListener);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response retVal;
        try {

            // The bytes are decoded with the platform default charset, not with a charset named in
            // the response headers.
            JSONObject responseJO = new JSONObject(new String(response.data));
            // optInt gives 0 when "code" is missing or not numeric, so such a reply counts as a
            // success.
            int errorCode = responseJO.optInt("code");
            if (errorCode == 0) {
                retVal = Response.success(responseJO, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // The server text comes from "errorMsg", and no tips are passed.
                retVal = Response.error(new LrBusinessError(errorCode, responseJO.optString("errorMsg"), null));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            retVal = Response.error(new ParseError(e));
        }

        return retVal;
    }


    protected void deliverJsonResponse(JSONObject response) {
        listener.onResponse(response);
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
            // Copies the file in 1024-byte chunks until read returns -1. A 2500-byte file takes
            // three reads: 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int length = -1;
            while((length = bufferedInputStream.read(buffer))!= -1){
                byteArrayOutputStream.write(buffer, 0, length);
            }
            bufferedInputStream.close();
            return byteArrayOutputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only if opening or reading the file threw; the superclass body is returned
        // instead.
        return super.getBody();
    }
}
