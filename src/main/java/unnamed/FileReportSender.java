/*
 * Gathers reports on local storage and uploads them later. process() first copies the fields fixed
 * at construction, plus fresh memory and crash-date values, into each report. It then writes the
 * report to a private directory while no more than 20 files are there. When a network connection
 * exists, it reads back a capped batch of the stored files. Each file is queued as a JSON request
 * to the configured report URL and then deleted.
 */
package unnamed;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lanrovan.android.monitorsdk.crash.ACRA;
import com.lanrovan.android.monitorsdk.crash.collector.CrashReportData;
import com.lanrovan.android.monitorsdk.crash.file.CrashReportPersister;
import com.lanrovan.android.monitorsdk.crash.file.LastModifiedComparator;
import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;
import com.lanrovan.android.monitorsdk.data.ReportField;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * 本地文件上传的api
 */
public class FileReportSender extends ReportSender {
    protected Context context;
    /**
     * Built once in the constructor from the config's field list and copied into every report.
     * setCustomData later replaces only its CUSTOM_DATA entry.
     */
    protected ReportMap reportFields = new ReportMap();
    /**
     * Subclasses reassign these two after this constructor returns. That is safe because the
     * constructor itself reads neither.
     */
    protected String folderName;
    protected String fileSuffix;


    @Override
    protected void enrich(Object report) {
        this.addCommonFields((ReportMap)report);
    }

    @Override
    protected boolean canPersist(Object report) {
        return this.hasSpaceForReports((ReportMap)report);
    }

    @Override
    protected void persist(Object report) {
        this.saveReport((ReportMap)report);
    }

    @Override
    protected boolean canSend(Object report) {
        return this.isOnline((ReportMap)report);
    }

    @Override
    protected void send(Object report) {
        this.sendStoredReports((ReportMap)report);
    }


    /**
     * Only the fields listed in the config are gathered. CUSTOM_DATA takes the formatted data map.
     * Every other field is read from the device and left out when its value is empty.
     */
    public FileReportSender(Context context, ConfigBase config, Map<String, String> data) {
        super(config);
        this.context = context;
        this.folderName = "anr-monitor";
        this.fileSuffix = ".anr";
        ReportField[] fields = config.getFields();
        if (fields != null && fields.length > 0) {
            ReportField[] fieldArray = fields;
            int count = fields.length;
            for (int index = 0; index < count; ++index) {
                ReportField field = fieldArray[index];
                if (field == ReportField.CUSTOM_DATA) {
                    this.reportFields.put(field, ReportCollector.formatMap(data));
                } else {
                    String value = ReportCollector.collectValue(context, field);
                    if (!TextUtils.isEmpty(value)) {
                        this.reportFields.put(field, value);
                    }
                }
            }
        }

    }

    /**
     * The report argument is not read here. The batch comes from the files in the report
     * directory, which include the one persist has just written. Files are taken in the order
     * listReportFiles sorts them.
     */
    protected void sendStoredReports(ReportMap report) {
        File[] reports = this.listReportFiles();
        NetworkInfo networkInfo = ReportCollector.getActiveNetworkInfo(this.context);
        int maxUploads;
        // For example, with 15 stored files, 10 are handled on a connection whose type name is
        // WIFI. Any other or unknown connection handles 3.
        if (networkInfo != null && "WIFI".equals(networkInfo.getTypeName())) {
            maxUploads = 10;
        } else {
            maxUploads = 3;
        }

        int uploaded = 0;

        File[] reportArray = reports;
        int count = reports.length;

        for(int index = 0; index < count; ++index) {
            File file = reportArray[index];
            // The cap is checked before each file, so at most maxUploads files are touched per
            // call.
            if (uploaded >= maxUploads) {
                break;
            }

            try {
                CrashReportData data = (new CrashReportPersister()).load(file);
                this.queueReport(data);
                // The file is deleted on both paths once it has been read or has failed to parse.
                // An unreadable file is therefore not retried on later sends.
                this.deleteReport(file);
            } catch (RuntimeException | IOException e) {
                this.deleteReport(file);
            }

            // Failed loads count toward the cap as well, so the limit counts files attempted
            // rather than requests queued.
            ++uploaded;
        }

    }

    private void queueReport(CrashReportData data) {
        // Each call builds a new request aimed at the config's report URL. The report's JSON is
        // sent as the body.
        ConfigurableRequest request = new ConfigurableRequest<>(1, this.config.getReportUrl(), null);

        try {
            request.setContentType("application/json");
            request.setBody(data.toJSON().toString().getBytes());
        } catch (JSONReportBuilder.JSONReportException e) {
        }

        VolleyTools.getRequestQueue().add(request);
    }

    private void deleteReport(File file) {
        // A failed delete is only logged. The file stays in the directory and is picked up again
        // by the next listing.
        if (!file.delete()) {
            ACRA.log.w(ACRA.LOG_TAG, "Could not delete error report : " + file);
        }

    }

    /**
     * Checks only whether a network is connected. The report itself is ignored.
     */
    protected boolean isOnline(ReportMap report) {
        return ReportCollector.isNetworkConnected(this.context);
    }

    protected void saveReport(ReportMap report) {
        // USER_CRASH_DATE is set by addCommonFields, which process runs before persist. The
        // current time in milliseconds is the fallback when it is missing.
        Object crashDate = report.getValue(ReportField.USER_CRASH_DATE);
        // The file name is the crash-date value followed by the suffix, for example the value X
        // gives "X.anr". Two reports with the same value write to the same file.
        String fileName = (crashDate == null ? (new Date()).getTime() : crashDate) + this.fileSuffix;
        File file = new File(this.getReportDir(), fileName);
        CrashReportPersister persister = new CrashReportPersister();

        try {
            // If the store fails, the IOException is swallowed and the report is simply not kept.
            persister.store(report, file);
        } catch (IOException e) {
        }

    }

    /**
     * listReportFiles never returns null, so the length check decides. With 20 files the answer is
     * still true, so a 21st can be saved.
     */
    protected boolean hasSpaceForReports(ReportMap report) {
        File[] files = this.listReportFiles();
        return files == null || files.length <= 20;
    }

    protected void addCommonFields(ReportMap report) {
        if (report != null && this.reportFields != null) {
            report.putAll(this.reportFields);
            // Memory figures and the crash date change from report to report, so they are read at
            // enrich time rather than cached in reportFields.
            report.put(ReportField.AVAILABLE_MEM_SIZE, ReportCollector.collectValue(this.context, ReportField.AVAILABLE_MEM_SIZE));
            report.put(ReportField.USER_CRASH_DATE, ReportCollector.collectValue(this.context, ReportField.USER_CRASH_DATE));
            report.put(ReportField.TOTAL_MEM_SIZE, ReportCollector.collectValue(this.context, ReportField.TOTAL_MEM_SIZE));
        }
    }

    @Override
    public void setCustomData(Map data) {
        // Only reports enriched after this call carry the new data, because addCommonFields copies
        // reportFields at that time.
        this.reportFields.put(ReportField.CUSTOM_DATA, ReportCollector.formatMap(data));
    }

    public File getReportDir() {
        // Mode 0 is the private mode. getDir creates the directory if it does not yet exist.
        return this.context.getDir(this.folderName, 0);
    }

    public File[] listReportFiles() {
        File[] files = this.getReportDir().listFiles();
        // listFiles gives null when the directory cannot be listed. An empty array lets callers
        // use length without a null check.
        if (files == null) {
            files = new File[0];
        } else {
            Arrays.sort(files, new LastModifiedComparator());
        }

        return files;
    }
}
