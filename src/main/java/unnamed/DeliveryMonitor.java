/*
 * Wraps a Volley ResponseDelivery so that results still reach the wrapped delivery when there is
 * one, while network errors are also reported. Successes pass straight through. Each error is
 * handed on first and then turned into a "netError" performance report with the URL, network type
 * and error stack trace. VolleyHooker installs it in place of each dispatcher's delivery.
 */
package unnamed;

import android.content.Context;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;
import com.lanrovan.android.monitorsdk.data.ReportField;

import java.util.HashMap;
import java.util.Map;

public class DeliveryMonitor implements ResponseDelivery {

    private ResponseDelivery delegate;

    private NetworkConfig config;

    private Context context;

    //失败url 统计
    private Map<String, Integer> failedUrls;

    public DeliveryMonitor(Context context, ResponseDelivery delegate, NetworkConfig config) {
        this.delegate = delegate;
        this.config = config;
        this.failedUrls = new HashMap<String, Integer>();
        this.context = context;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        // With a null delegate the response is dropped and its callbacks never run.
        if (delegate != null) {
            delegate.postResponse(request, response);
        }
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        if (delegate != null) {
            delegate.postResponse(request, response, runnable);
        }
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        if (delegate != null) {
            delegate.postError(request, error);
        }

        // The app's own error callback has already been handed on above, so skipping the report
        // while offline never hides the error from the app.
        if (!ReportCollector.isNetworkConnected(context)) return;

        try {
            String url = request.getUrl();

            // URLs containing the default report endpoint's prefix are left out, so a failed
            // report upload does not trigger another report. A null URL still passes this check
            // and is reported with a null URL.
            if(url==null || !url.contains("http://moblog.example/client")) {

                ReportMap reportMap = new ReportMap();
                reportMap.put(ReportField.MONITOR_TYPE, "netError");
                reportMap.put(ReportField.URL, url);
                // Network type is read through PerformanceMonitor.appContext, not the context
                // given to this class.
                NetworkInfo info = ReportCollector.getActiveNetworkInfo(PerformanceMonitor.appContext);

                if (info != null) {
                    //网络状态
                    reportMap.put(ReportField.NETSTATE, info.getTypeName());
                } else {
                    reportMap.put(ReportField.NETSTATE, "unknown");
                }
                reportMap.put(ReportField.RESPONSE_INFO, ReportCollector.getStackTraceValue(ReportField.STACK_TRACE, error, null));
                reportMap.put(ReportField.RESPONSE_INFO_HASH, ReportCollector.getStackTraceValue(ReportField.STACK_TRACE_HASH, error, null));
                ReportManager.getInstance().submit(MonitorType.MONITOR_PERFORMANCE, reportMap, null);
                MonitorLog.debug("NetMonitor", "netError info send");

                //移除失败url
                failedUrls.remove(url);
            }
        } catch (Exception exception) {
            //do nothing
        }
    }

}
