/*
 * A Runnable that, on each run, tries one upload and then calls the subclass's execute hook, which
 * the scheduler uses to repost itself. An upload starts only when the network is connected,
 * uploads are not paused and no other upload is flagged. It flushes the log manager's buffer into
 * the database, loads the earliest rows by time, wraps them as JSON and queues a POST through
 * Volley. Rows are deleted only in the 200-response callback, so rows from a request that did not
 * get status 200 stay stored for a later run to load.
 */
package unnamed;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UploadTask implements Runnable {

    /**
     * Shared by all instances; volatile so reads from other threads see the latest value.
     */
    private static volatile boolean uploading = false;

    private static final String URL = "https://moblog.example/client/api/sendarraylog";
    private static boolean paused = false;
    private int batchSize = -1;
    private float sizeThreshold = 200;
    private int attempts = 0;

    @Override
    public void run() {
        // If upload throws, the exception is swallowed here and execute is skipped for that run.
        try {
            upload();
            execute();
        } catch (Throwable e) {
        }
    }

    public static boolean isUploading() {
        return uploading;
    }

    private void upload() {
        if (ReportCollector.isNetworkConnected(PerformanceMonitor.appContext) && !paused && !uploading) {
            uploading = true;

            // Flushing first makes rows still buffered in memory visible to the load that follows.
            LogManager.getInstance(PerformanceMonitor.appContext).flush();

            final List<ReportBody> list = LogManager.getInstance(PerformanceMonitor.appContext).loadLogs(computeBatchSize());

            // Each early return clears the flag so that later runs can upload.
            if (null == list || list.size() == 0) {
                uploading = false;
                return;
            }

            String json = encodeBatch(list);
            if (TextUtils.isEmpty(json)) {
                uploading = false;
                return;
            }

            try {
                // Token time is rounded down to 100 seconds
                String time = String.valueOf(System.currentTimeMillis());
                time = time.substring(0, time.length() - 5) + "00000";
                // The token hashes the version code, a fixed string and the rounded time, so
                // requests within the same 100-second window share one token.
                String token = ("P" + SdkManager.getInstance().getVersionCode()) + "_TOKEN_SALT_PLACEHOLDER_" + time;
                String url = URL + "?token=" + Md5Hasher.hash(token).toUpperCase() + "&key=" + SdkManager.getInstance().getVersionCode();
                RawBodyRequest request = new RawBodyRequest(Request.Method.POST, url, null);
                try {
                    request.setContentType("application/json");
                    request.setBody(json.getBytes());
                } catch (Exception e) {
                }

                request.setResponseCallback(new ResponseCallback() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // If fewer rows were deleted than were sent, cancel is called on this
                        // task.
                        if (LogManager.getInstance(PerformanceMonitor.appContext).deleteLogs(list) < list.size()) {
                            cancel();
                        }
                    }
                });
                VolleyTools.getRequestQueue().add(request);
            } catch (Throwable e) {
            }
            // The flag clears as soon as the request is queued, before any response arrives, so it
            // only guards the synchronous part of upload.
            uploading = false;
        }
    }

    public abstract void execute();

    public abstract void cancel();

    private int computeBatchSize() {
        NetworkInfo active = ReportCollector.getActiveNetworkInfo(PerformanceMonitor.appContext);
        // Reset to 4 on every call, so a switch away from Wi-Fi takes effect on the next upload.
        this.batchSize = 4;
        if (active != null) {
            if ("WIFI".equals(active.getTypeName())) {
                this.batchSize = 20;
            }
        }
        return this.batchSize;
    }

    private String encodeBatch(List<ReportBody> list) {
        String text = null;
        if (list != null && list.size() != 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                ReportBody reportBody = list.get(i);
                // Each entry is the body's encodeUtf8 value; the array's text is passed through
                // Base64Util.encode with flag 0 and placed under "data", giving {"data":"..."}.
                array.put(reportBody.encodeUtf8());
            }
            text = Base64Util.encode(array.toString().getBytes(), 0);
            JSONObject obj = new JSONObject();
            try {
                obj.put("data", text);
            } catch (JSONException e) {
            }
            text = obj.toString();
        }
        return text;
    }
}
