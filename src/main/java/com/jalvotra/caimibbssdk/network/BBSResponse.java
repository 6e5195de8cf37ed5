package com.jalvotra.caimibbssdk.network;

import org.json.JSONObject;

/**
 * The response of BBS server.
 *
 */
public class BBSResponse {

    /**
     * These fields are filled only by BBSRequest.parseNetworkResponse2, and resultCode is 0 when
     * the server sent none.
     */
    int resultCode;

    String resultMsg;

    JSONObject data;

}
