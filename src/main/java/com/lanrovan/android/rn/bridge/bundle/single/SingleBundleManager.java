/*
 * Installs a downloaded single bundle into a directory for the current app version, keeps the last
 * installed zip and its meta as a backup, and restores that backup when a previous copy did not
 * finish. copyToBundleDir clears a success flag in prefs before wiping and unzipping. It sets the
 * flag again only after the unzip succeeds and the latest meta is saved. checkBundle reads the
 * flag and, if it is still false, reinstalls from the backup. After a successful copy,
 * installBundle stores the backup and reloads React Native according to the reload policy.
 */
package com.lanrovan.android.rn.bridge.bundle.single;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanrovan.android.rn.bridge.BundleReloadActionFactory;
import com.lanrovan.android.rn.bridge.BundleReloadPolicy;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.bundle.IBundleEntry;
import com.lanrovan.android.rn.bridge.compat.ReactInstanceManagerCompat;
import com.lanrovan.android.rn.bridge.util.FileUtils;
import com.lanrovan.android.rn.bridge.util.ObservableHelper;
import com.lanrovan.android.rn.bridge.util.PrefsUtil;
import com.lanrovan.android.rn.bridge.vo.BundleMeta;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.FileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action0;

public class SingleBundleManager implements IBundleEntry {

    /**
     * The flag key includes the app version, so after an upgrade the flag reads as the default
     * true.
     */
    private static final String successTagKey = "__BUNDLE_SUCCESS_TAG__" + SDKManager.getInstance().getAppVersion();
    /**
     * Both directories are per app version, so getBundlePath never points into a bundle installed
     * under another app version.
     */
    private static final String bundleDir = SDKManager.getInstance().getContext().getFilesDir() + File.separator + "rnbundle" + File.separator + SDKManager.getInstance().getAppVersion();
    private static final String bundleInfoDir = SDKManager.getInstance().getContext().getFilesDir() + File.separator + "rnbundle_info" + File.separator + SDKManager.getInstance().getAppVersion();

    private static final String bakBundlePath = bundleInfoDir + "/bundle.bak";
    private static final String bakMetaPath = bundleInfoDir + "/bundle.bak.meta";

    private static final String latestMetaPath = bundleInfoDir + "/latest_bundle.meta";

    @Override
    public synchronized void checkBundle() {
        // The default is true, so a fresh install with no flag written never triggers a restore.
        boolean isBundleOK = PrefsUtil.getBooleanPref(ReactBridgeSDK.getApplication(), successTagKey, true);
        if (!isBundleOK) {
            restoreBackup();
        }
    }

    public boolean installBundle(String unzipPath, BundleMeta bundleMeta) {
        // Backup and reload only follow a successful unzip, so a failed install leaves the
        // previous backup intact.
        if(copyToBundleDir(unzipPath, bundleMeta)){
            backupBundle(unzipPath, bundleMeta);
            reloadReactInstance();
            return true;
        }
        return false;
    }

    private boolean copyToBundleDir(String unzipPath, BundleMeta bundleMeta) {
        boolean rtn = false;
        File file = new File(unzipPath);

        // A missing zip returns false without touching the flag or the current bundle directory.
        if (file.exists()) {
            //设置一个标志位,用来标记是否正在拷贝bundle文件到bundledir下面
            PrefsUtil.setBooleanPref(ReactBridgeSDK.getApplication(), successTagKey, false);
            FileUtils.deleteDirectory(bundleDir);
            rtn = FileUtils.unzipFile(unzipPath, bundleDir);
            if (rtn) {
                saveLatestMeta(bundleMeta);
                PrefsUtil.setBooleanPref(ReactBridgeSDK.getApplication(), successTagKey, true);
            } else {
                // A failed unzip leaves the flag false, so the next check also restores from the
                // backup.
                FileUtils.deleteDirectory(bundleDir);
            }
        }
        return rtn;
    }

    @VisibleForTesting
    public void reloadReactInstance() {
        // Without an existing React instance there is nothing to reload.
        if (ReactBridgeSDK.getReactNativeHost().hasInstance()) {
            BundleReloadPolicy policy = ReactBridgeSDK.getConfiguration().getReloadPolicy();
            BundleReloadActionFactory.create(policy).call(new Runnable() {
                @Override
                public void run() {
                    ObservableHelper.runOnMainThread(new Action0() {
                        @Override
                        public void call() {
                            try {
                                // Recreation runs on the main thread; if it throws, the host is
                                // cleared instead.
                                ReactInstanceManagerCompat.recreateReactContext(getBundlePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                                ReactBridgeSDK.getReactNativeHost().clearReactHost();
                            }
                        }
                    });
                }
            });
        }
    }

    private void backupBundle(String unzipPath, BundleMeta bundleMeta){
        // The installed zip and its meta become the pair that restoreBackup reads later.
        FileUtils.moveFile(unzipPath, bakBundlePath);
        saveMeta(bundleMeta, bakMetaPath);
    }

    private void restoreBackup() {
        // Restoring re-runs the normal copy, which rewrites the flag and the latest meta. When no
        // backup zip exists, the copy finds no file and changes nothing.
        BundleMeta bundleMeta = readMeta(bakMetaPath);
        copyToBundleDir(bakBundlePath, bundleMeta);
    }

    public BundleMeta getLatestMeta(){
        return readMeta(latestMetaPath);
    }

    @Override
    public String getBundlePath() {
        return bundleDir + File.separator + "bundle" + File.separator + "index.android.bundle";
    }

    private void saveLatestMeta(BundleMeta bundleMeta) {
        saveMeta(bundleMeta, latestMetaPath);
    }

    private void saveMeta(BundleMeta bundleMeta, String metaPath) {
        Gson gson = new Gson();
        String json = gson.toJson(bundleMeta);
        FileUtils.writeBytesToFile(json.getBytes(), metaPath);
    }

    /**
     * Returns null when the file is missing, empty or not valid JSON.
     */
    private BundleMeta readMeta(String metaPath) {
        File file = new File(metaPath);
        BundleMeta bundleMeta = null;
        if (file.exists()) {
            String bakMetaContent = FileUtil.readFile(metaPath);
            if (!TextUtils.isEmpty(bakMetaContent)) {
                try {
                    bundleMeta = BundleMeta.from(new JSONObject(bakMetaContent));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return bundleMeta;
    }
}
