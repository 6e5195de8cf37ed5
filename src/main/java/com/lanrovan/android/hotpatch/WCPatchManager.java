/*
 * Downloads and verifies hot patches, then hands them to Tinker. init sets the fetch URL,
 * registers the activity lifecycle tracker, schedules a config fetch whose results go to
 * onConfigFetched, and creates a patch directory for the current app version. onConfigFetched
 * picks the protected or unprotected patch block. When that block's shasum differs from the stored
 * patch_version, the file is downloaded into the patch directory. applyPatch then checks the
 * file's SHA-256 against that shasum before passing it to Tinker. The stored patch_version is
 * written by WCTinkerResultService only after Tinker reports success.
 */
package com.lanrovan.android.hotpatch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.lanrovan.android.configsdk.ScheduleConfig;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.hotpatch.network.WCPatchRemote;
import com.lanrovan.android.hotpatch.util.WCTinkerUtil;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class WCPatchManager {
    public static String logTag = WCPatchManager.class.getSimpleName();
    /**
     * runResultService reads this to check isAutoPatch; it stays null when init receives no
     * config.
     */
    private WCHotpatchConfig config;
    private SharedPreferences prefs;
    private File patchDir;
    private String fetchUrl = "https://patch.service.example/client/android-patch/api/fetch";
    private boolean autoPatch = false;
    private boolean initialized = false;
    private ScheduleConfig scheduleConfig;
    private PatchDownloadListener<String> patchDownloadListener;

    private WCPatchRemote remote = new WCPatchRemote();

    private WCPatchManager() {
    }

    public static WCPatchManager getInstance() {
        return WCPatchManagerHolder.getInstance();
    }

    /**
     * A null config keeps the default fetch URL and leaves auto patching off.
     */
    public void init(Application app, WCHotpatchConfig config) {
        if (config != null) {
            fetchUrl = config.getFetchUrl() == null ?
                    "https://patch.service.example/client/android-patch/api/fetch" : config.getFetchUrl();
            autoPatch = config.isAutoPatch();
            this.config = config;
        }

        app.registerActivityLifecycleCallbacks(new WCPatchActivityLifecycle());

        // Each config string the schedule delivers is logged and passed to onConfigFetched.
        scheduleConfig = new ScheduleConfig();
        scheduleConfig.url = fetchUrl;
        scheduleConfig.packageName = SDKManager.getInstance().getContext().getPackageName();
        scheduleConfig.versionName = WCTinkerUtil.getVersionName(app);
        scheduleConfig.option = ScheduleConfig.Option.FOREGROUND;
        scheduleConfig.callback = new Action1<String>() {
            @Override
            public void call(String configString) {
                Log.d(logTag, "scheduleConfig" + ": " + configString);
                WCPatchManager.this.onConfigFetched(configString);

            }
        };
        ScheduleConfigSDK.schedule(scheduleConfig);

        // prefs is created only once, so a repeated init keeps the same instance.
        if (prefs == null)
            prefs = app.getSharedPreferences("sharePreferencePatch", Context.MODE_PRIVATE);
        // Patches are stored per app version, e.g. <filesDir>/lanrovan/patch/<package>/<appVersion>.
        patchDir = new File(getPatchDir(SDKManager.getInstance().getContext(), SDKManager.getInstance().getAppVersion()));
        // initialized becomes true only when the patch directory exists or was just created;
        // otherwise onConfigFetched ignores every config.
        if (patchDir.exists() || patchDir.mkdirs()) {
            initialized = true;
        }
    }

    /**
     * Returns true when WCTinkerUtil reports a version change and the stored patch version has
     * been removed; commit writes the change synchronously.
     */
    public boolean clearPatch(Application app) {
        if (WCTinkerUtil.isVersionChanged(app)) {
            SharedPreferences.Editor et = prefs.edit();
            et.remove("patch_version");
            et.commit();
            return true;
        }
        return false;
    }

    public String getPatchVersion() {
        return prefs.getString("patch_version", "");
    }

    /**
     * Stores an empty string rather than removing the key, so hasPatchVersion returns false
     * afterwards.
     */
    public void clearPatchVersion() {
        SharedPreferences.Editor et = prefs.edit();
        et.putString("patch_version", "");
        et.commit();
    }

    public void savePatchVersion(String version) {
        SharedPreferences.Editor et = prefs.edit();
        et.putString("patch_version", version);
        et.commit();
    }

    /**
     * Deletes every entry in the current patch directory but keeps the directory itself; a failure
     * at any point is ignored.
     */
    public void deleteOldPatches() {
        try {
            if (patchDir != null && patchDir.exists()) {
                for (File item : patchDir.listFiles()) {
                    FileUtil.delete(item);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns quietly before init has created the patch directory or when the string is empty; a
     * missing SDKManager context throws instead.
     */
    public void onConfigFetched(String configString) {
        if (!initialized || TextUtils.isEmpty(configString)) {
            return;
        }
        if (SDKManager.getInstance().getContext() == null) {
            throw new RuntimeException("You must init SdkManager first!!!");
        }
        try {
            // A JSONException from parsing is caught and ignored, leaving all state unchanged.
            JSONObject config = new JSONObject(configString);
            if (config != null) {
                JSONObject jiagu = config.optJSONObject("protected");
                JSONObject normal = config.optJSONObject("unprotected");
                String oldvesion = prefs.getString("patch_version", "");
                // Packed builds read the "protected" block and other builds read "unprotected"; if
                // the chosen block is missing, the call ends.
                JSONObject patch = isProtected() ? jiagu : normal;
                if (patch == null) {
                    return;
                }
                String patchVersion = patch.optString("shasum");
                // Example: the stored value is "a1", the block's shasum is "b2" and no patch is in
                // flight, so b2 is downloaded. A shasum equal to "a1", or any config that arrives
                // while patchApplied is true, is skipped.
                if (patchVersion != null && !patchVersion.equals(oldvesion) && !WCTinkerResultService.patchApplied) {
                    downloadPatch(patch);

                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Fetches the patch config now, not waiting for the FOREGROUND schedule (the fetch is tried
     * again up to retry times), and downloads and applies its patch as onConfigFetched does.
     */
    public void downloadNextPatch(int retry, Object extra) {
        // Uses the scheduleConfig created in init, so init must have run before this is called.
        ScheduleConfigSDK.createTask(scheduleConfig).toObservable().retry(retry).subscribe(new Action1<String>() {
            @Override
            public void call(String configString) {
                onConfigFetched(configString);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Log.warn(logTag, "patch config fetch failed", e);
            }
        });
    }

    /**
     * Told onDownloaded(patchPath) on the main thread once the next patch is downloaded and
     * handed to Tinker.
     */
    public void setPatchDownloadListener(PatchDownloadListener<String> listener) {
        patchDownloadListener = listener;
    }

    private void downloadPatch(JSONObject patch) {
        if (patch == null) {
            return;
        }
        String url = patch.optString("url");
        // The shasum also serves as the file name; for example, shasum "b2" is saved as b2.apatch
        // inside patchDir.
        final String patchVersion = patch.optString("shasum");
        File patchFile = new File(patchDir, patchVersion + ".apatch");
        // A shasum containing separators or ".." could resolve outside patchDir, and such a patch
        // is skipped.
        if (!isInPatchDir(patchFile)) {
            return;
        }
        final String patchPath = patchFile.getPath();

        remote.download(url, patchPath, new PatchDownloadListener<Void>() {
            @Override
            public void onDownloaded(Void result) {
                applyPatch(patchPath, patchVersion);
                // The listener is read when the download finishes, so a listener set during the
                // download is the one that gets told.
                final PatchDownloadListener<String> listener = patchDownloadListener;
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloaded(patchPath);
                        }
                    });
                }
            }
        });
    }

    private boolean isInPatchDir(File file) {
        try {
            // The trailing separator stops a sibling such as ".../1.0.1" from matching a base of
            // ".../1.0"; canonical paths resolve ".." and links before the comparison.
            String base = patchDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the directory.
            return false;
        }
    }

    public boolean isProtected() {
        return WCTinkerUtil.isPacked(SDKManager.getInstance().getContext());
    }

    public void applyPatch(String patchPath, String patchVersion) {
        String shasum = WCTinkerUtil.getFileSha256(patchPath);
        // An empty hash, or one that differs from the expected shasum, means a bad download: every
        // file in the patch directory is removed and Tinker is not called.
        if (TextUtils.isEmpty(shasum) || !shasum.equals(patchVersion)) {
            deleteOldPatches();
            return;
        }

        String oldvesion = prefs.getString("patch_version", String.valueOf(""));
        // Both flags are set before the hand-off. patchApplied blocks further downloads until
        // WCTinkerResultService clears it, and pendingVersion is the value that service saves on
        // success.
        WCTinkerResultService.pendingVersion = patchVersion;
        WCTinkerResultService.patchApplied = true;
        TinkerInstaller.onReceiveUpgradePatch(SDKManager.getInstance().getContext(), patchPath);
    }

    public String getPatchDir(Context context, String version) {
        return context.getFilesDir() + "/lanrovan/patch/" + context.getPackageName() + "/" + version;
    }

    /**
     * True for any non-empty stored version; clearPatchVersion makes this false.
     */
    public boolean hasPatchVersion() {
        String currVersion = prefs.getString("patch_version", "");
        return !TextUtils.isEmpty(currVersion);
    }

    public void runResultService() {
        try {
            // Reruns Tinker's result service with the last result only when auto patching is on, a
            // context exists and a result is held; any exception is ignored.
            if (config != null && config.isAutoPatch() && SDKManager.getInstance().getContext() != null && WCTinkerResultService.lastResult != null) {
                AbstractResultService.runResultService(SDKManager.getInstance().getContext(), WCTinkerResultService.lastResult, WCTinkerResultService.class.getName());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Holder class whose static field creates the single instance when getInstance first touches
     * the class.
     */
    static class WCPatchManagerHolder {
        public static WCPatchManager instance = new WCPatchManager();

        private WCPatchManagerHolder() {

        }

        public static WCPatchManager getInstance() {
            return instance;
        }
    }
}
