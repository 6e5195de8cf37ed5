/*
 * Static entry point for scheduling config-file updates and reading the cached data they produce,
 * keyed by project name. schedule keeps one Task per project in taskMap, creating it or updating
 * its config before starting it, and getCacheData and getCacheDataList read from that same map.
 * The class also exposes SDK information loaded through BuildSDKManage and tracks the currently
 * running wax in currentSDKInfo. It lazily parses wax-info.json from assets and builds per-project
 * storage paths from the project name, app version and candle task ID.
 */
package com.lanrovan.android.configsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanrovan.android.SDKManager.compiler.annotation.Public;
import com.lanrovan.android.configsdk.common.BuildSDKManage;
import com.lanrovan.android.configsdk.schedule.Task;
import com.lanrovan.android.configsdk.vo.CacheData;
import com.lanrovan.android.configsdk.vo.CurrentSDKInfo;
import com.lanrovan.android.configsdk.vo.SDKInfoManage;
import com.lanrovan.android.configsdk.vo.SdkInfo;
import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.vo.WaxInfos;
import com.lanrovan.android.configsdk.waxdim.WaxDimManager;
import com.lanrovan.android.trinityconfig.utils.FileUtils;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 配置文件加载
 */
@Public
public class ScheduleConfigSDK {
    static {
        // The static initializer creates WaxDimManager's singleton when this class is first
        // loaded, but only when the extractor reports the feature enabled.
        if (SDKManager.getInstance().getExtractor().isWaxDimEnabled()) {
            WaxDimManager.getInstance();
        }
    }

    /**
     * Holds only tasks created through schedule; tasks from createTask are not stored here, so the
     * getters cannot find them.
     */
    static Map<String, Task> taskMap = new HashMap<String, Task>();

    private static CurrentSDKInfo currentSDKInfo = null;

    protected static WaxInfos waxInfos = null;

    public static void schedule(ScheduleConfig config) {
        // A second call with the same projectName reuses the existing Task, replaces its config,
        // then starts it again.
        Task task = taskMap.get(config.projectName);
        if (task == null) {
            task = new Task(config);
            taskMap.put(config.projectName, task);
        } else {
            task.updateConfig(config);
        }
        task.start();
    }

    /**
     * 创建一个Task,需要调用Task#start()进行配置文件更新
     * 如果只需要保持最新的配置文件,请调用#schedule(ScheduleConfig config);
     */
    public static Task createTask(ScheduleConfig config) {
        Task task = new Task(config);
        return task;
    }


    public static CacheData getCacheData(String name) {
        CacheData cacheData = null;
        // Returns null when no task is registered under the name or when reading the cache throws.
        Task task = taskMap.get(name);
        if (task != null) {
            try {
                cacheData = task.getCacheData();
            } catch (Exception e) {
            }
        }
        return cacheData;
    }

    public static List<CacheData> getCacheDataList(String name) {
        List<CacheData> cacheDatas = null;
        Task task = taskMap.get(name);
        if (task != null) {
            try {
                cacheDatas = task.loadAllCacheData();
            } catch (Exception e) {
            }
        }
        return cacheDatas;
    }

    public static Context getContext() {
        return SDKManager.getInstance().getContext();
    }


    /**
     * 当前运行的所有的Wax信息
     */
    public static Observable<List<WaxInfo>> observeWaxList() {
        // Maps the loaded SDK info to its wax list, emitting an empty list when the info is null.
        return BuildSDKManage.getInstance().loadSDKInfo().map(new Func1<SDKInfoManage, List<WaxInfo>>() {
            @Override
            public List<WaxInfo> call(SDKInfoManage sdkInfoManage) {
                if (sdkInfoManage != null) {
                    return sdkInfoManage.waxList;
                }
                return Collections.emptyList();
            }
        });
    }

    /**
     * 更新CurrentSDKInfo
     *
     * @param name 当前Wax的名称
     */
    public static void updateCurrentSDK(final String name) {
        // An empty or null name clears the current SDK info at once, without loading anything.
        if (TextUtils.isEmpty(name)) {
            currentSDKInfo = null;
            return;
        }
        // The value is set when loadSDKInfo emits, so if the load is asynchronous,
        // getCurrentSDKInfo can still return the previous value just after this call returns.
        BuildSDKManage.getInstance().loadSDKInfo().subscribe(new Subscriber<SDKInfoManage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(SDKInfoManage sdkInfoManage) {
                updateSdkInfo(sdkInfoManage);
            }

            /**
             * 先在Wax列表中按名称查找,找不到再在模块列表中查找
             * @param sdkInfoManage
             */
            public void updateSdkInfo(SDKInfoManage sdkInfoManage) {
                if (sdkInfoManage != null) {
                    // Wax entries take precedence, so a name present in both lists yields the wax
                    // version. If neither list matches, currentSDKInfo is cleared; a null
                    // SDKInfoManage leaves it unchanged.
                    for (WaxInfo waxInfo : sdkInfoManage.waxList) {
                        if (name.equals(waxInfo.name)) {
                            currentSDKInfo = new CurrentSDKInfo(waxInfo.name, waxInfo.version);
                            return;
                        }
                    }
                    for (SdkInfo sdkInfo : sdkInfoManage.modList) {
                        if (name.equals(sdkInfo.name)) {
                            currentSDKInfo = new CurrentSDKInfo(sdkInfo.name, sdkInfo.version);
                            return;
                        }
                    }
                    currentSDKInfo = null;
                }
            }
        });
    }

    public static CurrentSDKInfo getCurrentSDKInfo() {
        return currentSDKInfo;
    }

    /**
     * 获取 assets 内 wax-info.json 中的WaxInfos信息
     *
     * @return WaxInfos
     */
    public static WaxInfos getWaxInfos() {
        // Double-checked lazy load under the class lock; if opening or parsing the asset fails,
        // waxInfos stays null and the next call tries again.
        if (waxInfos == null) {
            synchronized (ScheduleConfigSDK.class) {
                if (waxInfos == null) {
                    Application app = (Application) getContext().getApplicationContext();
                    // 读取 assets 内对应的 json
                    try {
                        InputStream is = app.getResources().getAssets().open("wax-info.json");
                        byte[] waxInfoByte = FileUtil.readBytes(is);
                        // Decodes the bytes with the platform default charset.
                        String waxinfoJson = new String(waxInfoByte);
                        waxInfos = new Gson().fromJson(waxinfoJson, WaxInfos.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        return waxInfos;
    }


    /**
     * 获取配置文件的存储目录
     *
     * @param projectName
     */
    public static synchronized File getProjectDir(String projectName) {


        String dirName = buildDirName(projectName);
        Application app = (Application) getContext().getApplicationContext();

        return FileUtils.getConfigDir(app, dirName);
    }

    private static String buildDirName(String projectName) {
        // Falls back to "0" when wax-info.json could not be read or has no candle task ID; for
        // example project "p", app version "1.2" and ID "7" give "p/1.2/7".
        String candleTaskID = "0";
        if (getWaxInfos() != null && getWaxInfos().getCandleTaskID() != null) {
            candleTaskID = getWaxInfos().getCandleTaskID();
        }

        return projectName + "/" + SDKManager.getInstance().getAppVersion() + "/" + candleTaskID;
    }

    public static String getCachePath(String projectName) {
        String dirName = buildDirName(projectName);
        Application app = (Application) getContext().getApplicationContext();
        // Uses the same relative path as getProjectDir, but under the cache directory instead of
        // the config directory.
        File file = new File(FileUtil.getCacheDir(app), dirName);
        return file.getAbsolutePath();
    }
}
