/*
 * Sends a file's raw bytes as the body of a Volley POST to the user host plus a relative path, and
 * turns the reply into a JSONObject. A reply counts as success only when it parses as JSON and its
 * "errorCode" is 0. Any other errorCode becomes a VolleyError carrying the "error" text. A
 * successful object reaches the listener given to the constructor through deliverResponse.
 */
package com.lanrovan.android.bbs.lib.profession.avatar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.android.bbs.lib.profession.config.BBSHostConfig;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.lib.wacvolley.toolbox.WacRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSAvatarUploader extends WacRequest<JSONObject> {

    private Response.Listener<JSONObject> listener;
    private File file;

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        notifyListener(jsonObject);
    }

    public BBSAvatarUploader(String url, File file, Response.Listener<JSONObject> listener, WacErrorListener errorListener) {
        // The relative url is joined to the host by plain concatenation, so it must carry its own
        // leading slash, as in "/avatar/upload".
        super(Method.POST, BBSHostConfig.getUserHost() + url, errorListener);
        this.listener = listener;
        this.file = file;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the platform default charset; the response's Content-Type charset is
            // not consulted.
            String jsonString = new String(response.data);

            JSONObject jsonObject = new JSONObject(jsonString);
            // optInt yields 0 when the key is missing or not numeric, so a JSON body without
            // "errorCode" is also treated as success.
            int errorCode = jsonObject.optInt("errorCode");
            if (errorCode == 0) {
                return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // optString returns an empty string when "error" is absent, so the resulting error
                // may have no message.
                return Response.error(new VolleyError(jsonObject.optString("error")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not valid JSON becomes an error that wraps the whole NetworkResponse,
            // status and bytes included.
            return Response.error(new VolleyError(response));
        }
    }

    protected void notifyListener(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            BufferedInputStream in = new BufferedInputStream(fileInputStream);
            byte[] buf = new byte[1024];
            int buffsize = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            while (-1 != (buffsize = in.read(buf))) {
                out.write(buf, 0, buffsize);
            }
            in.close();
            return out.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return super.getBody();
    }
}
