/*
 * Wraps a download as an RxJava Observable that emits true and completes once the file is saved,
 * or signals an error on failure. Each subscription builds and submits a new request from the URL,
 * destination path and the option's config; download uses a default DownloadOption.
 */
package com.lanrovan.android.rn.bridge.util;

import com.lanrovan.android.rn.bridge.bundle.DownloadOption;
import com.lanrovan.android.thunder.request.Callback;
import com.lanrovan.android.thunder.request.ThunderDownloadRequest;
import com.lanrovan.android.thunder.request.ThunderRequestManager;

import rx.Observable;
import rx.Subscriber;

public class RNDownLoader {
    public Observable<Boolean> download(final String url, final String targetPath) {
        return downloadWithOption(url, targetPath, new DownloadOption());
    }
    public Observable<Boolean> downloadWithOption(final String url, final String targetPath, final  DownloadOption opt) {
        // Raw OnSubscribe, so call receives an Object and casts it to the subscriber; nothing is
        // submitted until something subscribes.
        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                startDownload((Subscriber<? super Boolean>) o);
            }

            public void startDownload(final Subscriber<? super Boolean> subscriber) {
                ThunderDownloadRequest downloadRequest = new ThunderDownloadRequest.Builder(opt.config)
                        .downloadUrl(url)//请求url
                        .destinationPath(targetPath)//文件下载的路径
                        .callback(new Callback() {//监听请求结果
                            /**
                             * 完成回调
                             * @param request 请求
                             */
                            @Override
                            public void onSuccess(ThunderDownloadRequest request) {
                                // Emitted on whatever thread runs the download callback;
                                // subscribers that touch the UI must add observeOn.
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }

                            /**
                             * 失败回调
                             */
                            @Override
                            public void onError(ThunderDownloadRequest request, Throwable t) {
                                subscriber.onError(t);
                            }
                        }).build();//通过Builder设置请求参数，build()构建请求

                int ret = ThunderRequestManager.getInstance().submit(downloadRequest);

                // A nonzero submit result counts as a failed submission, and the subscriber gets
                // an error carrying that code instead of waiting for a callback.
                if (ret != 0) {
                    subscriber.onError(new Exception("add download request failed:" + ret));
                }
            }
        });
    }
}
