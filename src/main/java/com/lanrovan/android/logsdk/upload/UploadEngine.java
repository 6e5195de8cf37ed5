/*
 * Runs the periodic log upload. start posts an UploadTask under message id 1 on TaskExecutor, and
 * that task's onComplete posts itself again with a newly computed delay, so it loops while started
 * is true. The delay depends on whether the current network is WIFI.
 */
package com.lanrovan.android.logsdk.upload;

import android.net.NetworkInfo;

import com.lanrovan.android.logsdk.utils.LogUtils;
import com.lanrovan.android.logsdk.utils.TaskExecutor;
import com.lanrovan.lib.common.sdk.SDKManager;

public class UploadEngine
{
    private static UploadEngine instance = new UploadEngine();

    protected long interval;

    private boolean started = false;

    public boolean fixedInterval = false; // when true, the interval does not depend on the network type

    public static UploadEngine getInstance()
    {
        return instance;
    }

    public synchronized void start()
    {
        started = true;

        // Cancelling any pending id-1 message first stops a repeated start from leaving two loops
        // scheduled.
        if (TaskExecutor.getInstance().hasMessages(1))
            TaskExecutor.getInstance().cancelMessages(1);

        updateInterval();

        // Nothing is posted while an upload is in progress.
        if (!UploadTask.isUploading())
            TaskExecutor.getInstance().postDelayed(1, new UploadTask()
            {
                @Override
                public void onComplete()
                {

                    if (started)
                    {

                        // The interval is recomputed on each pass, so a change between WIFI and
                        // other networks takes effect from the next upload.
                        updateInterval();

                        if (TaskExecutor.getInstance().hasMessages(1))
                            TaskExecutor.getInstance().cancelMessages(1);

                        if (!UploadTask.isUploading())
                            TaskExecutor.getInstance().postDelayed(1, this, interval);

                    }
                }

                @Override
                public void onRetry()
                {

                }
            }, interval);
    }

    private long updateInterval()
    {
        long ret;

        if (!fixedInterval)
        {
            NetworkInfo networkInfo = LogUtils.getNetworkInfo(SDKManager.getInstance().getContext());

            // WIFI gives 60000 ms, which is one minute. Any other network, or none, gives 300000
            // ms, which is five minutes; that value is also used when fixedInterval is set.
            if (networkInfo != null && "WIFI".equals(networkInfo.getTypeName()))
            {
                ret = 60000L;
            }
            else
            {
                ret = 300000L;
            }

        }
        else
            ret = 300000L;

        interval = ret;

        return interval;
    }
}
