/*
 * Sends performance reports without touching disk. Each report is merged with device details
 * gathered once, when the sender is built. Persistence is a no-op, and sending always happens. The
 * report is turned into JSON, stamped with the current time and handed to LogManager for delivery.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;
import com.lanrovan.android.monitorsdk.data.ReportField;

import java.util.Map;
import java.util.UUID;

public class PerformanceReportSender extends ReportSender {
    private Context context;
    /**
     * Filled once by the constructor and copied into every report, so all reports from one
     * instance share the same UUID entry.
     */
    private ReportMap deviceInfo;

    @Override
    protected void enrich(Object report) {
        this.mergeDeviceInfo((ReportMap)report);
    }

    @Override
    protected boolean canPersist(Object report) {
        return this.shouldPersist((ReportMap)report);
    }

    @Override
    protected void persist(Object report) {
        this.noopPersist((ReportMap)report);
    }

    @Override
    protected boolean canSend(Object report) {
        return this.alwaysSend((ReportMap)report);
    }

    @Override
    protected void send(Object report) {
        this.storeReport((ReportMap)report);
    }

    public PerformanceReportSender(Context context, ConfigBase config) {
        super(config);
        this.context = context;
        this.initDeviceInfo();
    }

    /**
     * PLATFORM holds the SDK version code and UID holds the debug-mode flag, each stored as a
     * string. A fresh random UUID is drawn only here, per sender.
     */
    private void initDeviceInfo() {
        this.deviceInfo = new ReportMap();
        this.deviceInfo.put(ReportField.BRAND, Build.BRAND);
        this.deviceInfo.put(ReportField.DEVICE_ID, ReportCollector.collectValue(this.context, ReportField.DEVICE_ID));
        this.deviceInfo.put(ReportField.PHONE_MODEL, ReportCollector.collectValue(this.context, ReportField.PHONE_MODEL));
        this.deviceInfo.put(ReportField.APP_VERSION_NAME, ReportCollector.collectValue(this.context, ReportField.APP_VERSION_NAME));
        this.deviceInfo.put(ReportField.PACKAGE_NAME, ReportCollector.collectValue(this.context, ReportField.PACKAGE_NAME));
        this.deviceInfo.put(ReportField.PLATFORM, String.valueOf(SdkManager.getInstance().getVersionCode()));
        this.deviceInfo.put(ReportField.UUID, UUID.randomUUID().toString());
        this.deviceInfo.put(ReportField.UID, String.valueOf(SdkManager.getInstance().getConfig().isDebugMode()));
    }

    /**
     * The JSON string is wrapped in a ReportBody stamped with the current milliseconds. A JSON
     * build error drops the report without a message.
     */
    protected void storeReport(ReportMap report) {
        if (report != null) {
            try {
                String json = report.toJson().toString();
                if (!TextUtils.isEmpty(json)) {
                    ReportBody body = new ReportBody(json);
                    body.setTimestamp(String.valueOf(System.currentTimeMillis()));
                    LogManager.getInstance(this.context).add(body);
                }
            } catch (JSONReportBuilder.JSONReportException e) {
            }
        }

    }

    /**
     * Always true, so process always calls the empty persist step.
     */
    protected boolean shouldPersist(ReportMap report) {
        return true;
    }

    protected void noopPersist(ReportMap report) {
    }

    /**
     * Always true, so process always reaches storeReport through send.
     */
    protected boolean alwaysSend(ReportMap report) {
        return true;
    }

    protected void mergeDeviceInfo(ReportMap report) {
        if (report != null) {
            // Device entries overwrite any keys of the same name already in the report.
            report.putAll(this.deviceInfo);
        }

    }

    /**
     * Custom data is ignored for performance reports.
     */
    @Override
    public void setCustomData(Map data) {
    }
}
