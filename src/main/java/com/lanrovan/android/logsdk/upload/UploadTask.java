/*
 * Uploads one batch of stored logs. After the network and uploading checks, it flushes pending
 * logs into the database, reads a batch sized by computeBatchSize, wraps the contents as JSON,
 * gzips and encrypts them, and posts the result with MonitorRequest. Rows are deleted only from
 * the success listener after an HTTP 200, so a post that fails leaves them for the next run.
 * Subclasses supply onComplete, which is called after each run, and onRetry, which is called when
 * fewer rows were deleted than were uploaded.
 */
package com.lanrovan.android.logsdk.upload;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.lanrovan.android.logsdk.LogSDK;
import com.lanrovan.android.logsdk.model.MLog;
import com.lanrovan.android.logsdk.store.MLogStoreMgr;
import com.lanrovan.android.logsdk.utils.AesUtil;
import com.lanrovan.android.logsdk.utils.Log;
import com.lanrovan.android.logsdk.utils.LogUtils;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UploadTask implements Runnable
{
    private static volatile boolean uploading = false;

    private static boolean disabled = false;

    @Override
    public void run()
    {
        // onComplete runs only when upload returns normally. If upload throws, onComplete is
        // skipped, and for UploadEngine's task that also stops the re-posting.
        try
        {
            upload();
            onComplete();
        }
        catch (Throwable t)
        {
        }
    }

    public static boolean isUploading()
    {
        return uploading;
    }

    private void upload()
    {

        // With no network, when disabled, or while another run holds the flag, the method returns
        // at once; run still calls onComplete afterwards.
        if (LogUtils.isNetworkAvailable(SDKManager.getInstance().getContext()) && !disabled && !uploading)
        {
            uploading = true;
        }
        else
        {
            return;
        }
        // flush the cached logs into db before uploading
        MLogStoreMgr.getInstance(SDKManager.getInstance().getContext()).flush();
        // Flushing first moves cached logs into the table so they can be part of this batch.
        // getLogs returns the rows oldest by time first.
        List<MLog> logs = MLogStoreMgr.getInstance(SDKManager.getInstance().getContext()).getLogs(computeBatchSize());
        if (logs == null || logs.size() == 0)
        {
            // Each early return after the flag is set clears it, so later runs can go ahead.
            uploading = false;
            return;
        }

        byte[] content = buildBody(logs);
        if (content == null || content.length == 0)
        {
            uploading = false;
            return;
        }

        try
        {
            String baseUrl = LogSDK.getLogUrl();
            if (TextUtils.isEmpty(baseUrl))
            {
                Log.error("LogSDK", "log url is empty");
                // This return still passes through the finally, which clears the flag.
                return;
            }

            MonitorRequest request = new MonitorRequest(Request.Method.POST, baseUrl, null);

            try
            {
                request.setBodyContentType("text/plain");
                request.setBody(content);
            }
            catch (Exception e)
            {
            }

            request.setSuccListener(new IMonitorSuccListener()
            {
                @Override
                public void onSuccess(NetworkResponse response)
                {

                    // logs is the same list that was sent, so only those rows are removed.
                    int deletedCount = MLogStoreMgr.getInstance(SDKManager.getInstance().getContext()).deleteLogs(logs);
                    if (deletedCount < logs.size())
                    {
                        // some deletions failed
                        onRetry();
                    }
                }
            });
            // The request is sent asynchronously. The finally below clears uploading as soon as
            // the request is queued, not when the response arrives.
            VolleyTools.getDefaultRequestQueue().add(request);

        }
        catch (Throwable t)
        {
        }
        finally
        {
            uploading = false;
        }
    }

    private int batchSize = -1;

    // batch size grows with the network type and the number of stored logs
    private int computeBatchSize()
    {
        // The base size is 20 on WIFI and 10 otherwise, and t scales it by the number of stored
        // rows.
        int t = 1;
        int multipy = 1;
        NetworkInfo networkInfo = LogUtils.getNetworkInfo(SDKManager.getInstance().getContext());
        if (networkInfo != null)
        {
            String netType = networkInfo.getTypeName();
            if ("WIFI".equals(netType))
            {
                multipy = 2;
                batchSize = 20;
            }
            else
            {
                batchSize = 10;
            }
        }
        else
        {
            batchSize = 10;
        }
        long dbcount = MLogStoreMgr.getInstance(SDKManager.getInstance().getContext()).getCount();
        // The WIFI multiplier doubles only the upper tiers. For example, WIFI with 3500 rows gives
        // t = 3 * 2 = 6 and 20 * 6 = 120 rows. WIFI with 800 rows stays at 20, and a non-WIFI
        // network with 5000 rows gives 10 * 4 = 40.
        if (dbcount > 4000)
        {
            t = 4;
            t = t * multipy;
        }
        else if (dbcount > 3000)
        {
            t = 3;
            t = t * multipy;
        }
        else if (dbcount > 1000)
        {
            t = 2;
            t = t * multipy;
        }
        return batchSize * t;


    }

    private byte[] buildBody(List<MLog> logs)
    {
        byte[] bytes = null;
        if (logs == null || logs.size() == 0)
        {
            return bytes;
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < logs.size(); i++)
        {
            // Only each record's content goes into the payload; the id, type and time stay local.
            String str = logs.get(i).getContent();
            array.put(str);
        }
        JSONObject logObject = new JSONObject();
        try
        {
            logObject.put("data", array);
        }
        catch (JSONException e)
        {
        }
        // The body is the JSON text {"data":[...]}, gzipped and then encrypted. If encryption
        // fails, bytes stays null, and upload treats that as nothing to send.
        byte[] gzipBytes = LogUtils.gzip(logObject.toString());
        try
        {
            bytes = AesUtil.encrypt(gzipBytes);
        }
        catch (Exception e)
        {
        }

        if (bytes == null)
        {
            bytes = null;
        }
        return bytes;
    }

    /**
     * Called after each run, whether or not anything was uploaded.
     */
    public abstract void onComplete();

    /**
     * Called from the success listener when some uploaded rows could not be deleted.
     */
    public abstract void onRetry();

}
