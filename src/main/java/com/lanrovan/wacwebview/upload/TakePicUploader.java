/*
 * Reads a photo file and POSTs its bytes as an image/jpeg body to the URL the page gave, through
 * the shared Volley queue. Start, failure and the raw response bytes go to one UploadListener.
 * TakePicParameter is built from the lanrovan URI's query string and carries the upload URL and
 * the page's options. setListener must be called before upload, because upload calls the listener
 * with no null check. onStart fires before the file is read, so a read failure still gives onStart
 * and then onFailure.
 */
package com.lanrovan.wacwebview.upload;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.lib.wacvolley.VolleyTools;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;

/**
 * Uploads the photo that a page asked for (lanrovan://takephoto?type=&toast=&maxSize=&imageId=&url=)
 * as a JPEG body POSTed to the page's upload URL; the server's answer goes back to the page.
 */
public class TakePicUploader {
    /**
     * The one receiver for every callback of every upload. The request reads this field when it
     * delivers, so a later setListener also receives answers to requests still in flight.
     */
    private UploadListener listener;

    public interface UploadListener {
        void onStart();

        void onSuccess(byte[] response);

        void onFailure(Exception e);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void upload(TakePicParameter parameter, String path) {
        listener.onStart();
        final byte[] body;
        try {
            // The whole file is held in memory as the request body. On an IOException no request
            // is sent.
            body = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            listener.onFailure(e);
            return;
        }
        Request<byte[]> request = new Request<byte[]>(Request.Method.POST, parameter.uploadUrl,
                error -> listener.onFailure(error)) {
            @Override
            public String getBodyContentType() {
                return "image/jpeg";
            }

            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // The body bytes are passed on untouched, with cache headers parsed from the
                // response.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] response) {
                listener.onSuccess(response);
            }
        };
        VolleyTools.getDefaultRequestQueue().add(request);
    }

    /**
     * The page's parameters: type 1 gallery, 2 camera, else the user chooses.
     */
    public static class TakePicParameter implements Serializable {
        private final int type;
        private final String toastText;
        private final int maxSizeMb;
        private final String imageId;
        /**
         * Has no getter; upload reads this private field directly from the outer class.
         */
        private final String uploadUrl;

        public TakePicParameter(Uri uri) {
            // Missing or unparsable values fall back to type 0 and maxSize 1. toast, imageId and
            // url stay null when absent.
            type = parseInt(uri.getQueryParameter("type"), 0);
            toastText = uri.getQueryParameter("toast");
            maxSizeMb = parseInt(uri.getQueryParameter("maxSize"), 1);
            imageId = uri.getQueryParameter("imageId");
            uploadUrl = uri.getQueryParameter("url");
        }

        /**
         * For example, null or "" gives the default, "abc" gives the default through the caught
         * exception, and "3" gives 3.
         */
        private static int parseInt(String value, int defaultValue) {
            try {
                return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        public int getType() {
            return type;
        }

        public String getToastText() {
            return toastText;
        }

        public int getMaxSizeMb() {
            return maxSizeMb;
        }

        public String getImageId() {
            return imageId;
        }
    }
}
