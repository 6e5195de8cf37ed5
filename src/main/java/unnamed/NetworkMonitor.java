/*
 * Wraps a Volley Network to time each request and report it: performRequest runs the wrapped
 * network, measures wall-clock time, then submits performance reports through ReportManager. A
 * request slower than the config's threshold is reported as "netSlow", and one whose body plus
 * response data exceed 100000 bytes as "netOverLoad". Every completed request to a URL without the
 * default report endpoint's prefix also gets a "net" timing report, so one request can yield up to
 * three reports. VolleyHooker installs this class in place of the queue's and dispatchers'
 * networks.
 */
package unnamed;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrovan.android.monitorsdk.data.ReportField;

import java.util.HashMap;
import java.util.Map;

public class NetworkMonitor implements Network {

    private Network delegate;

    private NetworkConfig config;

    private Map<String, Integer> requestSizes;

    public NetworkMonitor(Network delegate, NetworkConfig config) {
        this.delegate = delegate;
        this.config = config;
        this.requestSizes = new HashMap<>();
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        NetworkResponse response = null;
        long startTime;
        long finishTime;
        long costTime;

        // Timing uses wall-clock milliseconds, so the measured time covers the whole wrapped call
        // and shifts if the device clock is changed during the request.
        startTime = System.currentTimeMillis();

        if (request!=null && !TextUtils.isEmpty(request.getUrl())) {
            MonitorLog.debug("NetMonitor", request.getUrl()+":request start");
        }

        // If the wrapped call throws VolleyError, the error propagates unchanged and none of the
        // reports below are made. With no delegate, the response stays null.
        if (delegate != null) {
            response = delegate.performRequest(request);
        }

        finishTime = System.currentTimeMillis();
        costTime = (finishTime-startTime);

        if (request!=null && !TextUtils.isEmpty(request.getUrl())) {
            MonitorLog.debug("NetMonitor", request.getUrl()+":request finish");
            MonitorLog.debug("NetMonitor", request.getUrl()+":cost time:"+(finishTime-startTime));
            MonitorLog.debug("NetMonitor", request.getUrl()+":response code "+response.statusCode);
        }

        try {

            // The threshold is looked up on every request because it depends on the current
            // network type. For example, a 2500 ms request counts as slow on WIFI (limit 2000) but
            // not on other connections with the 3000 default.
            if (costTime > config.getSlowThreshold()) {

                String url = request.getUrl();

                if (url!=null && !url.contains("http://moblog.example/client")) {
                    reportNetRequest("netSlow", url, startTime, costTime, request, response);
                    MonitorLog.debug("NetMonitor", "netSlow info send");
                }
            }
        } catch (Exception exception) {
            //do nothing
        }

        int requestSize = 0;

        if (request != null && request.getBody() != null)
            requestSize += request.getBody().length;

        int responseSize = 0;

        if (response != null && response.data != null)
            responseSize += response.data.length;

        // Sizes are summed in bytes. For example, a 40000-byte body plus a 70000-byte response
        // gives 110000 and is reported as overloaded, while exactly 100000 is not.
        if ((requestSize + responseSize) > 100000) {
            if (request.getUrl() != null && !request.getUrl().contains("http://moblog.example/client")) {
                reportNetRequest("netOverLoad", request.getUrl(), startTime, costTime, request, response);
            }
        }

        // This timing report is sent for each such request, whether slow or not.
        if (request.getUrl() != null && !request.getUrl().contains("http://moblog.example/client")) {
            reportNetState("net", request.getUrl(), costTime);
        }

        return response;
    }

    /**
     * Short report with only the type, URL, cost time and network type; any failure while building
     * or submitting it is ignored.
     */
    private void reportNetState(String monitorType, String url, long costTime) {

        try {
            ReportMap reportMap = new ReportMap();
            reportMap.put(ReportField.MONITOR_TYPE, monitorType);
            reportMap.put(ReportField.URL, url);
            reportMap.put(ReportField.COST_TIME, costTime + "");

            NetworkInfo info = ReportCollector.getActiveNetworkInfo(PerformanceMonitor.appContext);

            if (info != null) {
                //网络状态
                reportMap.put(ReportField.NETSTATE, info.getTypeName());
            } else {
                reportMap.put(ReportField.NETSTATE, "unknown");
            }
            ReportManager.getInstance().submit(MonitorType.MONITOR_PERFORMANCE, reportMap, null);

        } catch (Exception ex) {
            //do nothing
        }
    }

    /**
     * 上报网络请求状态
     * @param monitorType 请求类型
     * @param url 请求地址
     * @param requestStartTime 请求发起时间
     * @param costTime 请求耗时
     * @param request 请求对象
     * @param response 返回结果
     * */
    private void reportNetRequest(String monitorType, String url, long requestStartTime, long costTime, Request request, NetworkResponse response) {

        // Builds the detailed report for the slow and overload cases: request and response sizes
        // and the HTTP status code are added to the fields reportNetState sends. Any failure is
        // ignored.
        try {
            ReportMap reportMap = new ReportMap();
            reportMap.put(ReportField.MONITOR_TYPE, monitorType);
            reportMap.put(ReportField.URL, url);
            reportMap.put(ReportField.REQUEST_START_TIME, requestStartTime+"");
            reportMap.put(ReportField.COST_TIME, costTime+"");

            // Only sizes that exist get their own key, but the sum is written even when it is
            // zero. For example, no body and a 2048-byte response give RESPONSE_SIZE 2048 and
            // NET_SUM_SIZE 2048, with no REQUEST_SIZE.
            int allDataLen = 0;
            if (request != null && request.getBody() != null) {
                reportMap.put(ReportField.REQUEST_SIZE, String.valueOf(request.getBody().length));
                allDataLen += request.getBody().length;
            }

            if (response != null && response.data != null) {
                reportMap.put(ReportField.RESPONSE_SIZE, String.valueOf(response.data.length));
                allDataLen += response.data.length;
            }

            //总数据量
            reportMap.put(ReportField.NET_SUM_SIZE, String.valueOf(allDataLen));

            NetworkInfo info = ReportCollector.getActiveNetworkInfo(PerformanceMonitor.appContext);

            if (info != null) {
                //网络状态
                reportMap.put(ReportField.NETSTATE, info.getTypeName());
            } else {
                reportMap.put(ReportField.NETSTATE, "unknown");
            }

            //http状态
            reportMap.put(ReportField.RESPONSE_INFO, String.valueOf(response.statusCode));

            ReportManager.getInstance().submit(MonitorType.MONITOR_PERFORMANCE, reportMap, null);

        } catch (Exception ex) {
            //do nothing
        }

    }
}
