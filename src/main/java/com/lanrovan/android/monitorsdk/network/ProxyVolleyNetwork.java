/*
 * Wraps a Volley Network to time each request and report it. performRequest passes the request to
 * the wrapped Network and measures the wall-clock time around that call. Unless the URL is one of
 * the SDK's own switch or log endpoints, it then builds a "net" performance record and hands it to
 * ReportManager. The record holds the URL, the cost, a session id taken from the Cookie header,
 * the X-Trace-Id header and the current network type.
 */
package com.lanrovan.android.monitorsdk.network;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.config.NetMonitorConfig;
import com.lanrovan.android.monitorsdk.data.MonitorField;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.report.ReportManager;
import com.lanrovan.android.monitorsdk.utils.Log;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;

import java.util.HashMap;
import java.util.Map;

public class ProxyVolleyNetwork implements Network {
    private Network mReal;
    private NetMonitorConfig mConfig;
    private Map<String, Integer> mTimeOutUrls;
    private static final String COOKIE_SESSION_ID = "session_id";
    private static final String HEADER_TRACE_ID = "X-Trace-Id";

    public ProxyVolleyNetwork(Network network, NetMonitorConfig config) {
        this.mReal = network;
        this.mConfig = config;
        this.mTimeOutUrls = new HashMap<>();
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        NetworkResponse response = null;
        // Cost is the wall-clock difference around the wrapped call: a start of 1000 and an end of
        // 1250 gives 250, stored as the string "250".
        long time1 = System.currentTimeMillis();
        if (request != null && !TextUtils.isEmpty(request.getUrl())) {
            Log.d("NetMonitor",request.getUrl()+":request start");
        }
        if (mReal != null) {
            // A VolleyError thrown here leaves performRequest before any report is made, so this
            // class records only requests that returned a response; with no wrapped Network the
            // response stays null.
            response = mReal.performRequest(request);
        }
        long time2 = System.currentTimeMillis();
        long costTimeMillis=time2-time1;
        if (request != null && !TextUtils.isEmpty(request.getUrl())) {
            Log.d("NetMonitor",request.getUrl()+":request finish");
            Log.d("NetMonitor",request.getUrl()+":cost time:"+(time2-time1));
            Log.d("NetMonitor",request.getUrl()+":response code "+response.statusCode);
        }
        if(request.getUrl()!=null){
            // The monitor's own switch and log requests are never reported. The match is by
            // substring.
            if(!request.getUrl().contains(MonitorSDK.APP_SWITCH_URL)&&!request.getUrl().contains(MonitorSDK.LOG_URL)){
                reportNet("net",request,costTimeMillis);
            }
        }
        return response;
    }

    /**
     * Any exception while building or sending the record, including one from request.getHeaders,
     * is caught and the record is dropped; the caller's response is unaffected.
     */
    private void reportNet(String type,Request request,long costTime) {
        try {
            ReportData reportData = new ReportData();
            reportData.put(ReportField.MONITOR_TYPE, type);
            reportData.put(ReportField.URL, request.getUrl());
            reportData.put(ReportField.COST_TIME, costTime + "");
            Map<String, String> headers = request.getHeaders();
            try {
                //聚合性能包中的sessionId
                String cookie = headers.get("Cookie");
                String sessionId = pickSessionIdFromCookie(cookie);
                if (!TextUtils.isEmpty(sessionId)) {
                    reportData.put(ReportField.SESSION_ID, sessionId);
                }
            } catch (Throwable ignored) {
            }
            // agg.trace_id <String> 接口 header 里的 x-trace-id
            reportData.put(ReportField.TRACE_ID, headers.get(HEADER_TRACE_ID));
            // Network type name from the system, or "unknown" when no network info is returned.
            NetworkInfo info = MonitorUtils.getNetworkInfo(MonitorSDK.sContext);
            if (info != null) {
                reportData.put(ReportField.NET_STATE, info.getTypeName());
            } else {
                reportData.put(ReportField.NET_STATE, "unknown");
            }
            ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, reportData, null);
        } catch (Exception e) {
        }
    }


    /**
     * 从cookie中返回sessionId
     */
    private String pickSessionIdFromCookie(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return "";
        }
        // Example: "a=1; session_id=abc" splits into "a=1" and " session_id=abc"; the second
        // contains the key and splits on "=" into " session_id" and "abc", and its trimmed name
        // matches, giving "abc".
        String[] cookies = cookie.split(";");
        if (cookies != null && cookies.length > 0) {
            for (String s : cookies) {
                if (s.contains(COOKIE_SESSION_ID)) {
                    String[] cs = s.split("=");
                    // Exact-name check after trimming: a pair such as "my_session_id=x" contains
                    // the key but is skipped, as is a value holding another "=", which yields more
                    // than two parts.
                    if (cs.length == 2 && COOKIE_SESSION_ID.equals(cs[0].trim())) {
                        return cs[1].trim();
                    }
                }
            }
        }
        // Empty string when no pair matches; reportNet then leaves SESSION_ID out.
        return "";
    }



}
