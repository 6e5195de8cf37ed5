/*
 * Decides, when a check runs, which split bundle set is usable, and extracts verified zips.
 * checkBundle loads the configured bundle list and drops entries whose shasum matches the offline
 * copy. It then asks allBundlesReady whether each remaining bundle is extracted, extracting any
 * verified zip along the way. A fully ready set is either already active, waits for a route table
 * download, or is saved as active once the cached route table checks out. Otherwise the previously
 * active set is checked and cleared if it is no longer complete. extractBundle and checkBundle are
 * synchronized on the manager, so extraction and checking do not interleave.
 */
package com.lanrovan.android.rn.bridge.bundle.multi;

import com.lanrovan.android.rn.bridge.SimpleSubscriber;
import com.lanrovan.android.rn.bridge.bundle.IBundleEntry;
import com.lanrovan.android.rn.bridge.bundle.NeutronRouteCache;
import com.lanrovan.android.rn.bridge.util.FileUtils;
import com.lanrovan.android.rn.bridge.vo.WaxBundle;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.utils.FileUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class SplitBundleManager implements IBundleEntry {

    /**
     * 解压下载的bundle
     */
    public synchronized boolean extractBundle(String path, WaxBundle meta) {
        // The target directory is keyed by name, version and shasum. It is wiped first so files
        // from a partial earlier extraction never mix with the new ones.
        String dir = SplitBundlePath.versionDir(meta);
        FileUtils.deleteDirectory(dir);
        boolean rtn = FileUtils.unzipFile(path, dir);

        if (!rtn) {
            Log.log("bundleUpgrade", meta.wax.name + "解压失败");
            //解压失败的，将某些文件或者目录删除
            FileUtils.deleteDirectory(dir);
            // On failure both the partial directory and the zip are removed, so the next fetch
            // starts from a fresh download.
            FileUtil.delete(new File(path));
        } else {
            Log.log("bundleUpgrade", meta.wax.name + "解压成功");
            // Deleting the zip after a successful extraction is what lets
            // SplitBundlePath.isUnzipped report true, because it requires the zip to be absent.
            FileUtil.delete(new File(path));
        }
        return rtn;
    }


    @Override
    public String getBundlePath() {
        // This is always the built-in base bundle from assets; split module bundles are resolved
        // through SplitBundlePath.bundlePath.
        return "assets://base.bundle";
    }

    @Override
    public synchronized void checkBundle() {
        List<WaxBundle> metaList = TrinityConfigCache.load();
        if (metaList == null || metaList.isEmpty()) {
            return;
        }

        // Entries identical to the offline copy need no hot update, so they are removed from the
        // working list.
        Iterator<WaxBundle> it = metaList.iterator();
        while (it.hasNext()) {
            WaxBundle meta = it.next();
            if (ActiveBundleMetaManager.getInstance().isOfflineShasumMatch(meta)) {
                it.remove();
            }
        }

        // If every entry matched the offline copy, there is nothing left to activate.
        if (metaList.isEmpty()) {
            Log.log("bundleUpgrade", "没有热更新bundle");
            return;
        }

        boolean allBundlesReady = this.allBundlesReady(metaList);

        // 下载(解压)成功
        if (allBundlesReady) {
            boolean isAllBundleActive = allBundlesActive(metaList);
            if (isAllBundleActive) {
                //所有的bundle已经生效了，直接return
                ActiveBundleMetaManager.getInstance().syncWaxVersions(metaList);
                Log.log("bundleUpgrade", "所有bundle已经生效,直接return");

            } else if (!NeutronRouteCache.hasRouteCacheFile()) {
                // Without a cached route table the new bundles are not activated on this check.
                // The table is fetched in the background for a later check.
                Log.log("bundleUpgrade", "无缓存路由文件，bundle不能生效");
                //直接拉取路由表
                NeutronRouteCache.updateRouteCache()
                        .subscribe(new SimpleSubscriber());

            } else {
                // Metas are saved as active only when the cached route table passes its check;
                // otherwise nothing changes.
                boolean routeCacheOK = NeutronRouteCache.checkRouteCache();
                if (routeCacheOK) {
                    Log.log("bundleUpgrade", "所有热更新bundle已经ready，生效bundle和路由表");
                    ActiveBundleMetaManager.getInstance().saveMetas(metaList);
                }
            }
        } else {
            Log.log("bundleUpgrade", "热更新bundle没有ready，使用上一份热更新bundle");
            List<WaxBundle> lastMetas = ActiveBundleMetaManager.getInstance().getMetas();
            if (lastMetas == null || lastMetas.isEmpty()) {
                Log.log("bundleUpgrade", "使用内置bundle");
            } else {
                //首先判断相关的metas是否有问题
                if (!allBundlesReady(lastMetas)) {
                    // The previous set is dropped when it can no longer be fully prepared, so that
                    // incomplete set stays out of use.
                    Log.log("bundleUpgrade", "上一份热更新bundle不完整,使用内置bundle");
                    //删除缓存所有的bundles meta
                    ActiveBundleMetaManager.getInstance().clear();
                }
            }
        }


    }

    /**
     * Returns true only when every entry has an active meta with the same name and shasum. An
     * empty list returns true.
     */
    private boolean allBundlesActive(List<WaxBundle> metaList) {
        for (WaxBundle waxBundle : metaList) {
            WaxBundle e = ActiveBundleMetaManager.getInstance().findMeta(waxBundle.rn.name);
            if (e == null || !e.shasum.equals(waxBundle.shasum)) {
                return false;
            }
        }

        //所有都ok
        return true;
    }


    /**
     * Walks the list and stops at the first bundle that is not ready; null returns false and an
     * empty list returns true. A present zip means a download that is not yet extracted. Its
     * checksum is verified: a mismatch deletes it, a match is extracted now, and either failure
     * ends the walk. Every bundle must finally pass isUnzipped.
     */
    private boolean allBundlesReady(List<WaxBundle> metaList) {
        if (metaList == null) {
            return false;
        }

        for (WaxBundle waxBundle : metaList) {
            boolean isReady;

            if (SplitBundlePath.hasZip(waxBundle)) {
                //bundle已经下载了
                Log.log("bundleUpgrade", waxBundle.rn.name + " zip文件存在");
                //1.看shasum是否ok
                String downloadedShasum = FileUtils.fileSha256(SplitBundlePath.zipPath(waxBundle));
                isReady = downloadedShasum.equals(waxBundle.shasum);
                //2.看解压是否完成

                if (!isReady) {
                    //删除下载的bundle
                    FileUtils.deleteFile(SplitBundlePath.zipPath(waxBundle));
                } else {
                    //尝试解压文件
                    isReady = isReady & extractBundle(SplitBundlePath.zipPath(waxBundle), waxBundle);
                }

                if (!isReady) {
                    return false;
                }
            }

            // This check applies to every bundle, including those just extracted, since extraction
            // deletes the zip that isUnzipped requires to be absent.
            isReady =  SplitBundlePath.isUnzipped(waxBundle);
            if (!isReady) {
                Log.log("bundleUpgrade", waxBundle.rn.name + " 未解压或解压未完成");
                return false;
            }
        }

        return true;
    }

}
