/*
 * Single entry point for report submission. After init supplies the config and context, submit
 * picks a sender by monitor type and creates it on first use. Senders are cached per type. Each
 * report is then processed on a background AsyncTask.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报api入口
 */
public class ReportManager {
    /**
     * At most one sender per type. A cached sender keeps the custom data from its creation unless
     * a later submit passes new data.
     */
    private Map<MonitorType, ReportSender> handlers = new HashMap<>();
    private Context context;
    private static ReportManager instance;
    private MonitorConfig config;

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized(ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }

        return instance;
    }

    /**
     * Must run before submit, since new senders are built from this config and context.
     */
    public void init(MonitorConfig config, Context context) {
        this.config = config;
        this.context = context;
    }

    public synchronized void submit(MonitorType type, ReportMap report, Map<String, String> data) {
        try {
            // Work happens only when getPerformanceConfig() on SdkManager's config is false,
            // PerformanceMonitor.monitorOpen is set, and both type and report are non-null.
            if (!SdkManager.getInstance().getConfig().getPerformanceConfig() && PerformanceMonitor.monitorOpen && type != null && report != null) {
                ReportSender sender = null;
                if (this.handlers.get(type) != null) {
                    sender = this.handlers.get(type);
                    if (data != null) {
                        sender.setCustomData(data);
                    }
                } else if (type != MonitorType.MONITOR_ANR && type != MonitorType.MONITOR_CUSTOM_ERROR) {
                    if (type == MonitorType.MONITOR_NETWORK) {
                        sender = new NetworkReportSender(this.context, this.config.getPerformanceConfig(), data);
                        this.handlers.put(type, sender);
                    } else if (type == MonitorType.MONITOR_PERFORMANCE) {
                        sender = new PerformanceReportSender(this.context, this.config.getPerformanceConfig());
                        this.handlers.put(type, sender);
                    }
                } else {
                    sender = new FileReportSender(this.context, this.config.getAnrConfig(), data);
                    this.handlers.put(type, sender);
                }

                final ReportSender finalSender = sender;
                (new AsyncTask<ReportMap, Integer, Void>() {
                    @Override
                    protected Void doInBackground(ReportMap... reports) {
                        finalSender.process(reports[0]);
                        return null;
                    }
                }).execute(new ReportMap[]{report});
            }
        } catch (Throwable e) {
        }

    }

}
