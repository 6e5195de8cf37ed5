/*
 * Parses a JSON reply whose "result" object must carry a non-empty "nickName". Only then does it
 * record "has_cname" as true in BStore and succeed with true and the reply's cache headers.
 */
package com.jalvotra.caimibbssdk.network;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvotra.caimibbssdk.utils.BStore;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class CnameResponseParser implements ResponseParser<Boolean>{


    @Override
    public Response<Boolean> parse(NetworkResponse response) {
            String parsed;
            try {
                // Decodes with the header charset, or with UTF-8 when none is given.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                JSONObject object = new JSONObject(parsed);
                JSONObject result = object.optJSONObject("result");
                if(result != null && !TextUtils.isEmpty(result.optString("nickName")) ){
                    BStore.getInstance().putBoolean("has_cname",true);
                    return Response.success(true, HttpHeaderParser.parseCacheHeaders(response));
                }else{
                    // No result object or an empty nickName yields a plain VolleyError and leaves
                    // the stored flag untouched, so the flag is never set back to false here.
                    return  Response.error(new VolleyError());
                }
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }

        }
    }
