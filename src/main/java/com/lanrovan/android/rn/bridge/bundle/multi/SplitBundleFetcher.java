/*
 * Downloads, verifies and extracts a list of split bundles, then folds the result for each bundle
 * into one success flag. fetchBundles first prunes outdated active metas and resets a progress
 * counter. It then runs downloadBundle for each entry through flatMap. A failing entry becomes
 * false instead of ending the stream, and each true result bumps the counter and reports progress.
 * downloadBundle skips bundles that are already unzipped, reuses an existing zip, checks the zip's
 * SHA-256 against the meta's shasum, deletes mismatches, and hands good zips to
 * SplitBundleManager.extractBundle on the io scheduler.
 */
package com.lanrovan.android.rn.bridge.bundle.multi;

import com.lanrovan.android.rn.bridge.bundle.DownloadCallback;
import com.lanrovan.android.rn.bridge.bundle.DownloadOption;
import com.lanrovan.android.rn.bridge.util.FileUtils;
import com.lanrovan.android.rn.bridge.util.RNDownLoader;
import com.lanrovan.android.rn.bridge.vo.WaxBundle;
import com.lanrovan.lib.common.assist.Log;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SplitBundleFetcher {

    /**
     * Progress for the current fetchBundles run; it is recreated on each call, so counts restart
     * at zero.
     */
    private DownloadState downloadState;
    private final SplitBundleManager bundleManager;
    private RNDownLoader downloader = new RNDownLoader();

    public SplitBundleFetcher(SplitBundleManager splitBundleManager) {
        this.bundleManager = splitBundleManager;
    }

    public Observable<Boolean> fetchBundles(final List<WaxBundle> metaList, final DownloadOption option, final DownloadCallback callback) {
        // Outdated active metas are pruned against the new list before anything is downloaded.
        ActiveBundleMetaManager.getInstance().removeOutdated(metaList);
        downloadState = new DownloadState();
        // total is the list size. An empty list reports no progress and still emits true, because
        // toList yields an empty list and the fold starts at true.
        downloadState.total = metaList.size();
        downloadState.completed = 0;

        return Observable.from(metaList)
                .flatMap(new Func1<WaxBundle, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final WaxBundle metaV2) {
                        // onErrorReturn turns a failed download into false, so one bad bundle does
                        // not cancel its siblings inside flatMap.
                        return downloadBundle(metaV2, option)
                                .onErrorReturn(new Func1<Throwable, Boolean>() {
                                    @Override
                                    public Boolean call(Throwable throwable) {
                                        return false;
                                    }
                                })
                                .doOnNext(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        // Only successes are counted. With 3 bundles where one
                                        // fails, onProgress fires twice, with completed 1 and then
                                        // 2 against total 3.
                                        if (aBoolean) {
                                            downloadState.completed += 1;
                                            callback.onProgress(downloadState.total, downloadState.completed, metaV2);
                                        }
                                    }
                                });
                    }
                })
                .toList()
                .map(new Func1<List<Boolean>, Boolean>() {
                    @Override
                    public Boolean call(List<Boolean> results) {
                        // Folds the results with AND and stops at the first false. For example,
                        // [true, false, true] gives false, and an empty list gives true.
                        boolean allSuccess = true;
                        for (boolean ok : results) {
                            allSuccess = allSuccess & ok;
                            if (!allSuccess) {
                                break;
                            }
                        }
                        return allSuccess;
                    }
                });
    }

    private Observable<Boolean> downloadBundle(final WaxBundle meta, DownloadOption option) {
        // An extracted bundle whose zip is gone counts as done, so there is no download and no
        // checksum check.
        if (SplitBundlePath.isUnzipped(meta)) {
            Log.log("bundleUpgrade", meta.wax.name + "已经存在");
            return Observable.just(true);
        }

        final String bundleZipAbsPath = SplitBundlePath.zipPath(meta);
        Observable<Boolean> observable;
        // A zip left by an earlier run is reused, but it still goes through the checksum check
        // below.
        if (SplitBundlePath.hasZip(meta)) {
            //已经下载了
            observable = Observable.just(true);
        } else {
            File f = new File(SplitBundlePath.downloadDir(meta));
            // The per-shasum download directory has to exist before the downloader writes
            // bundle.zip into it.
            f.mkdirs();
            observable = downloader.downloadWithOption(meta.url, bundleZipAbsPath, option);
        }
        return observable
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // Success needs both a true download result and a SHA-256 match with
                        // meta.shasum. A mismatched zip is deleted so the next run downloads it
                        // again.
                        boolean isSuccess = aBoolean && FileUtils.fileSha256(bundleZipAbsPath).equals(meta.shasum);

                        if (!isSuccess) {
                            new File(bundleZipAbsPath).delete();
                            return Observable.just(false);
                        } else {
                            // Extraction is blocking file work, so it runs on the io scheduler;
                            // the emitted value is the manager's extract result.
                            return Observable.create(new Observable.OnSubscribe<Boolean>() {
                                @Override
                                public void call(Subscriber<? super Boolean> subscriber) {
                                    boolean v = bundleManager.extractBundle(bundleZipAbsPath, meta);
                                    subscriber.onNext(v);
                                    subscriber.onCompleted();
                                }
                            })
                                    .subscribeOn(Schedulers.io());
                        }
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        Log.log("bundleUpgrade", meta.wax.name + "开始下载");
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // After being logged here, the error reaches onErrorReturn in fetchBundles
                        // and becomes false.
                        Log.log("bundleUpgrade", meta.wax.name + "下载bundle失败", error);
                    }
                });
    }

   /**
    * Counters shared by the doOnNext callbacks of all bundles in one run.
    */
   class DownloadState {
        int total;
        int completed;
    }
}
