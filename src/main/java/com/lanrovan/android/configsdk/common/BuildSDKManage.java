/*
 * Builds and caches one SDKInfoManage describing the host from three sources: wax packages listed
 * in assets/package.json, modules read by reflection through SDKConfigParser, and device and
 * account parameters. loadSDKInfo zips the three source observables and drops from the module list
 * any module whose name matches a wax. It then stores the result in sdkInfoManage and emits it,
 * and later subscribers get the cached object without reloading. Load errors are passed on without
 * caching anything, so the next subscription retries.
 */
package com.lanrovan.android.configsdk.common;

import android.app.Application;
import android.os.Build;

import com.google.gson.Gson;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.configsdk.vo.BaseParams;
import com.lanrovan.android.configsdk.vo.SDKInfoManage;
import com.lanrovan.android.configsdk.vo.SdkInfo;
import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.console.ConsoleSDK;
import com.lanrovan.android.console.vo.TextInfo;
import com.lanrovan.android.trinityconfig.TrinityConfig;
import com.lanrovan.android.trinityconfig.utils.AppDataUtils;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.FileUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class BuildSDKManage {
    private static BuildSDKManage instance = new BuildSDKManage();

    private BuildSDKManage() {

    }

    public static BuildSDKManage getInstance() {
        return instance;
    }

    /**
     * Written on the subscriber's thread after the zip emits; read without locking at the start of
     * each subscription.
     */
    SDKInfoManage sdkInfoManage;

    public Observable<SDKInfoManage> loadSDKInfo() {
        return Observable.create(new Observable.OnSubscribe<SDKInfoManage>() {
            @Override
            public void call(final Subscriber<? super SDKInfoManage> subscriber) {
                // A cached result skips the whole load, so changes to the assets, device or
                // account after the first load are not reflected.
                if (sdkInfoManage != null) {
                    subscriber.onNext(sdkInfoManage);
                    subscriber.onCompleted();
                    return;
                }

                // A new parser is created per load and is used only when no cached result exists.
                SDKConfigParser sdkConfigParser = new SDKConfigParser();
                // Each source emits exactly one value, so zip produces a single combined
                // SDKInfoManage.
                Observable.zip(loadWaxList(), parseSdkList(sdkConfigParser), loadBaseParams(), new Func3<List<WaxInfo>, List<SdkInfo>, BaseParams, SDKInfoManage>() {
                    @Override
                    public SDKInfoManage call(List<WaxInfo> waxInfos, List<SdkInfo> sdkInfos, BaseParams baseParams) {
                        SDKInfoManage sim = new SDKInfoManage();

                        sim.waxList = waxInfos;
                        List<SdkInfo> temp = new ArrayList<SdkInfo>();
                        // A module named like any wax is dropped; for waxes [a] and modules [a,
                        // b], modList holds only b.
                        for (SdkInfo sdkInfo : sdkInfos) {
                            boolean isWaxSDK = false;
                            for (WaxInfo waxInfo : waxInfos) {
                                if (waxInfo.name.equals(sdkInfo.name)) {
                                    isWaxSDK = true;
                                    break;
                                }
                            }
                            if (!isWaxSDK) {
                                temp.add(sdkInfo);
                            }
                        }
                        sim.modList = temp;
                        sim.params = baseParams;
                        return sim;
                    }
                }).subscribe(new Subscriber<SDKInfoManage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the updater logs it and the outer subscriber gets onError.
                        SDKManager.getInstance().getUpdater().logError(e);
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(SDKInfoManage sdkInfoManage) {
                        applySDKInfo(sdkInfoManage);
                    }

                    public void applySDKInfo(SDKInfoManage sdkInfoManage) {
                        // When the console is enabled, the combined info is also registered as
                        // JSON text under the title "Params".
                        if (ConsoleSDK.enabled) {
                            TextInfo textInfo = new TextInfo("Params");
                            textInfo.setContent(new Gson().toJson(sdkInfoManage));
                            ConsoleSDK.getInstance().register(textInfo);
                        }
                        // Cached before notifying, so a subscriber that calls loadSDKInfo again
                        // from onNext already hits the stored value.
                        BuildSDKManage.this.sdkInfoManage = sdkInfoManage;
                        subscriber.onNext(BuildSDKManage.this.sdkInfoManage);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    private Observable<BaseParams> loadBaseParams() {
        return Observable.create(new Observable.OnSubscribe<BaseParams>() {
            @Override
            public void call(Subscriber<? super BaseParams> subscriber) {
                // Runs on the main thread and emits one BaseParams; missing MANUFACTURER or MODEL
                // entries become empty strings rather than null.
                BaseParams baseParams = new BaseParams();
                Map<String, String> deviceInfo = AppDataUtils.getOsInfo();
                SDKManager sm = SDKManager.getInstance();
                HostInfoExtractor he = sm.getExtractor();
                baseParams.deviceID = sm.getDeviceId();
                baseParams.manufacturer = deviceInfo.get("MANUFACTURER") == null ? "" : deviceInfo.get("MANUFACTURER");
                baseParams.model = deviceInfo.get("MODEL") == null ? "" : deviceInfo.get("MODEL");
                baseParams.mc = sm.getMarketCode();
                baseParams.os = "android";
                baseParams.osVersion = String.valueOf(Build.VERSION.SDK_INT);
                baseParams.token = he.getAccessToken();
                baseParams.uid = he.getUserId();
                baseParams.env = TrinityConfig.getInstance().getEnvName();
                // Both candle task IDs come from the lazily parsed wax-info.json.
                baseParams.baseCandleTaskID = ScheduleConfigSDK.getWaxInfos().getBaseCandleTaskID();
                baseParams.candleTaskID = ScheduleConfigSDK.getWaxInfos().getCandleTaskID();
                subscriber.onNext(baseParams);
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<List<WaxInfo>> loadWaxList() {
        // Reads the asset on the main thread, then delivers the list downstream on the io
        // scheduler.
        return Observable.create(new Observable.OnSubscribe<List<WaxInfo>>() {
            @Override
            public void call(Subscriber<? super List<WaxInfo>> subscriber) {
                // 获取 Application 的对象
                Application app = (Application) ScheduleConfigSDK.getContext().getApplicationContext();

                // Starts empty so a missing or malformed package.json still emits a list; entries
                // parsed before an exception are kept.
                List<WaxInfo> waxList = new ArrayList<WaxInfo>();
                // 读取 assets 内对应的 json
                try {
                    InputStream is = app.getResources().getAssets().open("package.json");
                    byte[] waxInfoByte = FileUtil.readBytes(is);
                    String packageJson = new String(waxInfoByte);
                    JSONObject jo = new JSONObject(packageJson);
                    // Expects a top-level "waxList" array whose objects each have string "name"
                    // and "version" fields.
                    JSONArray ja = jo.getJSONArray("waxList");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jsonObject = ja.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String version = jsonObject.getString("version");
                        WaxInfo waxInfo = new WaxInfo(name, version);
                        waxList.add(waxInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(waxList);
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io());
    }

    /**
     * Takes the parser as a parameter; each subscription calls readSdkList once and emits all rows
     * it returned.
     */
    Observable<List<SdkInfo>> parseSdkList(final SDKConfigParser classParser) {
        return Observable.create(new Observable.OnSubscribe<List<SdkInfo>>() {
            @Override
            public void call(Subscriber<? super List<SdkInfo>> subscriber) {
                // Any exception from the reflective read, such as a missing class or field, leaves
                // the list empty instead of failing the zip.
                List<SdkInfo> sdkInfoList = new ArrayList<>();

                try {
                    sdkInfoList.addAll(classParser.readSdkList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(sdkInfoList);
                subscriber.onCompleted();
            }

        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io());
    }
}
