/*
 * A singleton that owns the active bundle meta list. The list is stored as JSON in an "info" file
 * in the multi-bundle directory and cached in memory after the first read or a successful write.
 * Incoming metas are compared against it: a bundle needs an upgrade when its url or shasum differs
 * from the stored entry. When there is no stored entry, it needs one when its shasum differs from
 * WaxConfig's offline value. Saving also replaces WaxManager's wax list when any wax changed, and
 * clear removes the cache, the file and the wax list.
 */
package com.lanrovan.android.rn.bridge.bundle.multi;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanrovan.android.configsdk.WaxManager;
import com.lanrovan.android.configsdk.vo.Wax;
import com.lanrovan.android.rn.bridge.config.WaxConfig;
import com.lanrovan.android.rn.bridge.util.FileUtils;
import com.lanrovan.android.rn.bridge.vo.WaxBundle;
import com.lanrovan.lib.common.assist.Log;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ActiveBundleMetaManager {

    private static ActiveBundleMetaManager instance = new ActiveBundleMetaManager();
    private String metaFilePath = SplitBundlePath.multiBundleDir + File.separator + "info";

    /**
     * Null means not loaded yet, or cleared; loadMetas fills it from the file when it is needed.
     */
    private List<WaxBundle> cachedMetas;

    private ActiveBundleMetaManager() {

    }

    public static ActiveBundleMetaManager getInstance() {
        return instance;
    }

    public void saveMetas(List<WaxBundle> metas) {
        // Copied so that later changes to the caller's list do not reach the cache.
        List<WaxBundle> metaList = new ArrayList<>(metas);
        writeMetaFile(metaList);
        syncWaxVersions(metas);
    }

    private synchronized void writeMetaFile(List<WaxBundle> multiBundleMetas) {
        boolean writeSuccess = FileUtils.writeJsonFile(multiBundleMetas, metaFilePath);
        if(writeSuccess) {
            // 写入成功后更新内存中的缓存
            cachedMetas = new ArrayList<>(multiBundleMetas);
        }
    }

    @Nullable
    public WaxBundle findMeta(String sdkName) {
        List<WaxBundle> metas = loadMetas();
        if(metas != null) {
            for (WaxBundle metaV2 : metas) {
                // Matching is by rn.name, and the first match wins if the list contains
                // duplicates.
                if (metaV2.rn.name.equals(sdkName)) {
                    return metaV2;
                }
            }
        }

        return null;
    }

    public List<WaxBundle> getMetas() {
        List<WaxBundle> metas = loadMetas();
        // The view wraps the list that is cached now; a later save replaces cachedMetas with a new
        // list, so views already handed out keep showing the old contents.
        return metas != null ? Collections.unmodifiableList(metas) : Collections.<WaxBundle>emptyList();
    }

    @Nullable
    private List<WaxBundle> loadMetas() {
        // Once loaded, the file is not read again until clear resets the cache; if the file read
        // returns null, the next call tries again.
        if (cachedMetas != null) {
            return cachedMetas;
        }
        Type listType = new TypeToken<List<WaxBundle>>() {
        }.getType();
        cachedMetas = (List<WaxBundle>) FileUtils.readJsonFile(metaFilePath, listType);
        return cachedMetas;
    }

    /**
     * 清除已是最新版的bundle, 只保留更新的bundle
     */
    public void removeOutdated(List<WaxBundle> bundles) {
        // Removal goes through the iterator so the caller's list can shrink during the loop, which
        // means the list must support remove.
        Iterator<WaxBundle> iterator = bundles.iterator();
        while (iterator.hasNext()) {
            WaxBundle metaV2 = iterator.next();
            if (!this.getInstance().isUpgradeNeeded(metaV2)) {
                iterator.remove();
            }
        }
    }

    /**
     * 比较配置中心下载的meta和本地的meta是否有变化, 如果有变化返回true
     * url和shasum其中之一有变化就视为需要更新
     *
     * @param meta 配置中心bundle meta
     */
    public boolean isUpgradeNeeded(WaxBundle meta) {
        WaxBundle lastBundleInfo = this.getInstance().findMeta(meta.rn.name);
        boolean upgradeNeeded;
        if (lastBundleInfo == null) {
            // With no stored entry, the offline shasum decides: if the config shasum and
            // WaxConfig's shasum are equal, the method returns false and no download is needed.
            upgradeNeeded = !isOfflineShasumMatch(meta);
            if (!upgradeNeeded) {
                if (Log.debugEnabled) Log.debug("bundleUpgrade", String.format("%s:%s shasum 一致", meta.rn.name, meta.rn.version));
                return false;
            }
        } else {
            // The incoming url and shasum must not be null, because equals is called on them. For
            // example, the same url with a new shasum makes upgradeNeeded true.
            boolean urlChanged = !meta.url.equals(lastBundleInfo.url);
            boolean shasumChanged = !meta.shasum.equals(lastBundleInfo.shasum);

            upgradeNeeded = urlChanged || shasumChanged;
            if (!upgradeNeeded) {
                if (Log.debugEnabled)
                    Log.debug("bundleUpgrade", "bundle " + meta.rn.name + " 已经是最新!");
                return false;
            }
        }
        return true;
    }

    public boolean isOfflineShasumMatch(WaxBundle meta) {
        try {
            // Any exception from the WaxConfig lookup counts as a mismatch, so the bundle is
            // treated as needing an upgrade.
            String shasum = WaxConfig.getShasum(meta.rn.name);
            if (TextUtils.equals(meta.shasum, shasum)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 配置中心中的wax信息
     */
    public void syncWaxVersions(List<WaxBundle> newMetas) {
        // The loop stops at the first new meta whose wax name is missing from WaxManager's list,
        // or whose version differs from it; a null wax list also counts as changed. For example,
        // meta wax A version 2 against stored A version 1 means changed. An empty newMetas list
        // leaves the flag false.
        boolean waxChanged = false;
        Iterator<WaxBundle> it = newMetas.iterator();
        while (it.hasNext() && !waxChanged) {
            final WaxBundle metaV2 = it.next();
            waxChanged = true;
            List<Wax> waxList = WaxManager.getInstance().getWaxList();
            if (waxList != null) {
                for (Wax wax : waxList) {
                    if (metaV2.wax.name.equals(wax.getName())) {
                        waxChanged = false;
                        if (!metaV2.wax.version.equals(wax.getVersion())) {
                            //发生了变化
                            waxChanged = true;
                            break;
                        }
                    }
                }
            }
        }
        if (waxChanged) {
            // The whole wax list is replaced with one Wax per new meta, in the same order, rather
            // than merged with the old one.
            Wax[] waxs = new Wax[newMetas.size()];
            for (int i = 0; i < newMetas.size(); i++) {
                WaxBundle metaV2 = newMetas.get(i);
                waxs[i] = new Wax(metaV2.wax.name, metaV2.wax.version);
            }
            WaxManager.getInstance().saveWaxes(waxs);

        }
    }

    public void clear() {
        // The cache is reset first so the next load reads the file again, which has been deleted
        // by then.
        cachedMetas = null;
        FileUtils.deleteFile(metaFilePath);
        WaxManager.getInstance().clearWaxList();
    }
}
