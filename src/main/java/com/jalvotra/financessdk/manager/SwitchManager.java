/*
 * Holds the app's feature switches in one process-wide instance. fetchSwitch requests the
 * configuration from the server on an io thread and delivers it on the main thread. updateSwitch
 * then keeps it in memory and saves it through CacheManager. Each query first fills in the default
 * configuration if nothing is in memory, then tests one field: a flag is on only when it equals 1,
 * and a URL counts when it is non-empty.
 */
package com.jalvotra.financessdk.manager;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.Subscriber;

import android.text.TextUtils;

import com.jalvotra.financessdk.utils.SDKLog;
import com.sdk.finances.http.DataObservables;
import com.sdk.finances.http.model.SwitchBean;

import rx.schedulers.Schedulers;

/**
 * 从 server 获取 app 的动态配置信息以控制功能特性
 */
public class SwitchManager {

    private static final String TAG = SwitchManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static SwitchManager INSTANCE = new SwitchManager();
    /**
     * Null until updateSwitch or the first query sets it.
     */
    private SwitchBean switchBean; // 内存中的开关数据
    private int defaultMode;

    private SwitchManager() {
    }

    public static SwitchManager getInstance() {
        return INSTANCE;
    }

    /**
     * 从server获取、更新app的动态配置
     */
    public Subscription fetchSwitch() {
        // Errors and completion are ignored, so a failed request leaves the in-memory switch
        // unchanged; each onNext replaces it.
        return subscribe(new Subscriber<SwitchBean>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(SwitchBean switchBean) {
                handleSwitch(switchBean);
            }

            private void handleSwitch(SwitchBean switchBean) {
                SDKLog.info(TAG, "switch is: " + switchBean);
                updateSwitch(switchBean);
            }
        });
    }

    public Subscription subscribe(Subscriber<SwitchBean> subscriber) {
        // The request runs on the io scheduler and results arrive on the Android main thread. The
        // returned Subscription lets the caller unsubscribe and drop a pending result.
        return DataObservables.getSwitch(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * A null bean is replaced by the default before it is stored, so this method never sets the
     * field to null. The same bean is then handed to CacheManager for saving.
     */
    public void updateSwitch(SwitchBean switchBean) {
        if (switchBean == null) {
            switchBean = getDefaultSwitch();
        }
        this.switchBean = switchBean;
        CacheManager.saveSwitchBean(switchBean);
    }

    /**
     * Builds the default from defaultMode each time it is called.
     */
    public SwitchBean getDefaultSwitch() {
        return SwitchBean.getDefaultMode(defaultMode);
    }

    /**
     * Reads only the in-memory value; it does not load the copy saved through CacheManager.
     */
    private void ensureLoaded() {
        if (switchBean == null) {
            switchBean = getDefaultSwitch();
        }
    }

    public boolean isFuncReddotEnabled() {
        ensureLoaded();
        // Example: funcReddotSwitch 1 gives true; 0 or any other value gives false.
        return 1L == switchBean.funcReddotSwitch;
    }

    public boolean isMarketingInfoEnabled() {
        ensureLoaded();
        return 1L == switchBean.marketingInfoSwitch;
    }

    public boolean isHpFuncAreaEnabled() {
        ensureLoaded();
        return 1L == switchBean.hpFuncAreaSwitch;
    }

    public boolean isIdxHeadLineEnabled() {
        ensureLoaded();
        return 1L == switchBean.idxHeadLine;
    }

    public boolean hasReserveProductUrl() {
        ensureLoaded();
        // A null or empty URL gives false; any other string gives true.
        return !TextUtils.isEmpty(switchBean.reserveProductUrl);
    }

    public boolean hasFundAipUrl() {
        ensureLoaded();
        return !TextUtils.isEmpty(switchBean.fundAipUrl);
    }

    public boolean isFundListFuncAreaEnabled() {
        ensureLoaded();
        return 1L == switchBean.fundListFuncAreaSwitch;
    }

    public boolean isBuyGuideTipEnabled() {
        ensureLoaded();
        return 1L == switchBean.buyGuideTipSwitch;
    }

    @Override
    public String toString() {
        // Fills in the default first, so printing works even before any switch has been set.
        ensureLoaded();
        return switchBean.toString();
    }
}
