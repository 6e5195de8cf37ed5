/*
 * Network monitoring settings that add three integer limits to the shared report settings in
 * Config. Each limit comes from NetBuilder and falls back to a fixed default when it is not
 * positive. At read time, the current connection type can further override the request error time.
 */
package com.lanrovan.android.monitorsdk.config;

import android.net.NetworkInfo;

import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;

public class NetMonitorConfig extends Config {

    private int mMaxRequestErrorTime;

    private int mErrorSendNums;

    private int mTimeOutErrorSendNums;

    public NetMonitorConfig(NetBuilder builder) {
        super(builder);
        // Zero or negative builder values count as unset, so setMaxRequestErrorTime(-5) gives 3000
        // and setErrorSendNums(0) gives 3.
        this.mMaxRequestErrorTime = builder.mMaxRequestErrorTime > 0 ? builder.mMaxRequestErrorTime : 3000;
        this.mErrorSendNums =  builder.mErrorSendNums > 0 ?  builder.mErrorSendNums : 3;
        this.mTimeOutErrorSendNums =  builder.mTimeOutErrorSendNums > 0 ? builder.mTimeOutErrorSendNums : 3;

    }

    public int getMaxRequestErrorTime() {
        // Checked on each call, so the result follows the live connection. On a WIFI network it
        // returns 2000 whatever was configured; otherwise it returns the stored value.
        NetworkInfo networkInfo = MonitorUtils.getNetworkInfo(MonitorSDK.sContext);
        if(networkInfo!=null&& "WIFI".equals(networkInfo.getTypeName())){
            return 2000;
        }
        return mMaxRequestErrorTime;
    }


    public int getErrorSendNums() {
        return mErrorSendNums;
    }

    public int getTimeOutErrorSendNums() {
        return mTimeOutErrorSendNums;
    }

    public static class NetBuilder extends Builder<NetMonitorConfig> {

        private int mMaxRequestErrorTime;

        private int mErrorSendNums;

        private int mTimeOutErrorSendNums;

        public NetBuilder setTimeOutErrorSendNums(int timeOutErrorSendNums) {
            this.mTimeOutErrorSendNums = timeOutErrorSendNums;
            return this;
        }


        public NetBuilder setErrorSendNums(int errorSendNums) {
            this.mErrorSendNums = errorSendNums;
            return this;
        }

        public NetBuilder setMaxRequestErrorTime(int maxRequestErrorTime) {
            this.mMaxRequestErrorTime = maxRequestErrorTime;
            return this;
        }

        @Override
        public NetMonitorConfig build() {
            return new NetMonitorConfig(this);
        }
    }


}
