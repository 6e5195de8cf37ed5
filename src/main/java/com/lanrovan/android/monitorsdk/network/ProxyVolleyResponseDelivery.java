/*
 * Wraps a Volley ResponseDelivery so that results reach the app unchanged while network errors are
 * reported. Both postResponse forms only forward to the wrapped delivery. postError forwards first
 * and then, if the device reports a usable network, sends a "netError" performance record with the
 * URL, the network type and the error's stack trace with its hash. Errors from the SDK's own log
 * and switch endpoints are skipped, so a failed report does not report itself.
 */
package com.lanrovan.android.monitorsdk.network;

import android.content.Context;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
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

public class ProxyVolleyResponseDelivery implements ResponseDelivery {
    private ResponseDelivery mReal;
    private NetMonitorConfig mConfig;
    private Map<String, Integer> mErrorUrls;
    private Context mContext;
    public ProxyVolleyResponseDelivery(Context context,ResponseDelivery responseDelivery, NetMonitorConfig config) {
        this.mReal = responseDelivery;
        this.mConfig = config;
        this.mErrorUrls = new HashMap<>();
        mContext=context;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        if (mReal != null) {
            // Pure pass-through: successful responses are not recorded here, and their timing is
            // reported by ProxyVolleyNetwork instead.
            mReal.postResponse(request, response);
        }
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        if (mReal != null) {
            mReal.postResponse(request, response, runnable);
        }
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        if (mReal != null) {
            // Forwarding comes first, so the app's error listener runs whatever the reporting
            // below does; any exception there is caught.
            mReal.postError(request, error);
        }
        // Only errors raised while the device reports a network are recorded; failures while
        // offline go unreported.
        if (MonitorUtils.isNetworkAvailable(mContext)) {
            //在有网络的情况下请求失败
            try {
                String errorUrl = request.getUrl();
                // Substring match on the URL, as in ProxyVolleyNetwork; a null URL skips both
                // checks and is reported with a null URL.
                if (errorUrl != null && request.getUrl().contains(MonitorSDK.LOG_URL)) {
                    return;
                }
                if (errorUrl != null && request.getUrl().contains(MonitorSDK.APP_SWITCH_URL)) {
                    return;
                }
                ReportData reportData = new ReportData();
                //agg.monitor_type <String> 网络错误:”netError”
                reportData.put(ReportField.MONITOR_TYPE, "netError");
                //agg.url <String> 错误请求的 url信息
                reportData.put(ReportField.URL, errorUrl);
                NetworkInfo info = MonitorUtils.getNetworkInfo(MonitorSDK.sContext);
                if (info != null) {
                    reportData.put(ReportField.NET_STATE, info.getTypeName());
                } else {
                    reportData.put(ReportField.NET_STATE, "unknown");
                }
                // The same error is passed to collectStackTrace twice, once under the stack-trace
                // key and once under the hash key, filling the two response-info fields.
                reportData.put(ReportField.RESPONSE_INFO, MonitorUtils.collectStackTrace(ReportField.STACK_TRACE, error, null));
                reportData.put(ReportField.RESPONSE_INFO_HASH, MonitorUtils.collectStackTrace(ReportField.STACK_TRACE_HASH, error, null));
                ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, reportData, null);
                Log.d("NetMonitor", "netError info send");
                mErrorUrls.remove(errorUrl);
            } catch (Exception e) {

            }
        }
    }
    private void reportNet(String type,String url){
        try {
            ReportData reportData = new ReportData();
            reportData.put(ReportField.MONITOR_TYPE, type);
            reportData.put(ReportField.URL, url);
            reportData.put(ReportField.NET_STATE, MonitorUtils.getNetworkInfo(MonitorSDK.sContext).getTypeName());
            ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, reportData, null);
        }catch (Exception e){

        }

    }
}
