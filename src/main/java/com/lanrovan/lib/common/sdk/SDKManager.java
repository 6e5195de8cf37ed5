/*
 * A process-wide singleton that holds the host Application, HostInfoExtractor and HostInfoUpdater,
 * and starts SDKs with them. init must run before startSdks, because each launcher's callback
 * receives those three stored values. startSdks creates each SDKLauncher, calls its callback's
 * init and onInit, and keeps the callback in a static set that notifyForeground and
 * notifyBackground fan out to. The platform, version, market code and device id getters read from
 * AppUtil lazily and cache the first usable value. getDebugUrl merges runtime debug URLs with the
 * ones DebugUrlUtil stores.
 */
package com.lanrovan.lib.common.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lanrovan.lib.common.utils.AppUtil;
import com.lanrovan.lib.common.utils.DebugUrlUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SDKManager {
    private Application mContext;
    private HostInfoExtractor mExtractor;
    private HostInfoUpdater mUpdater;

    private String mMarketCode;
    private String mAppVersion;
    private int mPlatform;
    private String mDeviceId;

    private Map<String, String> debugUrlDefault;
    private Map<String, String> debugUrl;
    private boolean mSaveDebugUrl = false;

    private static final SDKManager INSTANCE = new SDKManager();
    /**
     * Because this is a set, a callback equal to one already registered is kept only once, and the
     * notify methods visit callbacks in no guaranteed order.
     */
    private static final HashSet<HostLifecycleCallback> CALLBACKS = new HashSet<HostLifecycleCallback>();

    private SDKManager() {
    }

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app, HostInfoExtractor info, HostInfoUpdater updater) {
        mContext = app;
        mExtractor = info;
        mUpdater = updater;
    }

    private void onStart(Class<? extends SDKLauncher> slef) {
        try {
            if (slef != null) {
                // newInstance needs an accessible no-argument constructor; a launcher that returns
                // a null callback is created but not registered.
                SDKLauncher slInstance = slef.newInstance();
                HostLifecycleCallback callback = slInstance.getHostLifecycleCallback();

                if (callback != null) {
                    callback.init(mContext, mExtractor, mUpdater);
                    callback.onInit(mContext);
                    CALLBACKS.add(callback);
                }
            }
        } catch (Throwable t) {
            // Any failure, including one from the callback's init or onInit, is printed and
            // skipped, so the remaining launchers still start. A callback whose onInit throws is
            // not registered.
            t.printStackTrace();
        }
    }

    public void startSdks(List<Class<? extends SDKLauncher>> launchers) {
        if (launchers != null) {
            for (Class<? extends SDKLauncher> launch : launchers) {
                onStart(launch);
            }
        }
    }

    /**
     * 任何一个子库都可以通过INSTANCE中拿SDKManager实例，然后调这个方法来获取Application的单例引用
     *
     * @return app单例
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 用于获取总端某些信息的接口
     *
     * @return 总端Extractor
     */
    public HostInfoExtractor getExtractor() {
        return mExtractor;
    }

    /**
     * 用于通知总端相关事件
     *
     * @return 总端Updater
     */
    public HostInfoUpdater getUpdater() {
        return mUpdater;
    }


    /*
       聚合SDK公用常量的地方
     */
    public int getPlatform() {
        // A value of 0 means not yet read, so a failed or zero lookup is retried on every call,
        // while a positive value is returned from the cache.
        if (mPlatform > 0) {
            return mPlatform;
        }
        try {
            mPlatform = AppUtil.getPlatform(mContext);
        } catch (Throwable th) {
            if (mUpdater != null) {
                mUpdater.logError(th);
            }
        }
        return mPlatform;
    }

    public String getAppVersion() {
        if (!TextUtils.isEmpty(mAppVersion)) {
            return mAppVersion;
        }
        try {
            mAppVersion = AppUtil.getVersionName(mContext);
        } catch (Throwable th) {
            if (mUpdater != null) {
                mUpdater.logError(th);
            }
            // A failed lookup returns "unknow" without caching it, so the next call tries again;
            // an empty version name is also re-read each time.
            return "unknow";
        }
        return mAppVersion;
    }

    public String getMarketCode() {
        if (!TextUtils.isEmpty(mMarketCode)) {
            return mMarketCode;
        }
        try {
            mMarketCode = AppUtil.getMarketCode(mContext);
        } catch (Throwable th) {
            if (mUpdater != null) {
                mUpdater.logError(th);
            }
            // This is the same fallback without caching as in getAppVersion.
            return "unknow";
        }
        return mMarketCode;
    }

    public Map<String, String> getDebugUrl() {
        // The stored map itself is passed, so persisted entries are written into the map given to
        // setDebugUrl; when no map was set, a new one is returned.
        return DebugUrlUtil.mergeDebugUrls(mContext, debugUrl);
    }


    /**
     * Base URLs to use in place of the SDKs' own: production base URL -> replacement.
     */
    public void setDebugUrl(Map<String, String> urls) {
        debugUrl = urls;
    }

    public boolean isSaveDebugUrl() {
        return mSaveDebugUrl;
    }

    public String getDeviceId() {
        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }
        // Unlike the other getters, nothing is caught here; AppUtil.getDeviceId also stores the id
        // in shared preferences.
        mDeviceId = AppUtil.getDeviceId(mContext);
        return mDeviceId;
    }

    public void notifyForeground() {
        // Only callbacks registered through startSdks receive the event.
        for (HostLifecycleCallback callback : CALLBACKS) {
            callback.onForeground();
        }
    }

    public void notifyBackground() {
        for (HostLifecycleCallback callback : CALLBACKS) {
            callback.onBackground();
        }
    }
}
