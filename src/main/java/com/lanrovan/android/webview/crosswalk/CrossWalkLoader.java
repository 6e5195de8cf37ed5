/*
 * Provides a Crosswalk-based web view implementation through an Observable. load first tries to
 * initialize the Crosswalk runtime on an IO thread. If that fails, XWalkDownloadFallback downloads
 * the runtime APK (only on Wi-Fi) and retries initialization once. Success maps to a new
 * CrossWalkWebViewProvider and failure maps to null. load also registers AppStatusMonitor, so the
 * given context's application context must be an Application.
 */
package com.lanrovan.android.webview.crosswalk;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.android.lanrovan.webview.IWebViewImplLoader;
import com.android.lanrovan.webview.IWebViewProvider;
import com.lanrovan.lib.common.assist.Log;

import org.xwalk.core.XWalkInitializer;
import org.xwalk.core.XWalkUpdater;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Keep
public class CrossWalkLoader implements IWebViewImplLoader {

    @Override
    public Observable<IWebViewProvider> load(Context context) {
        final Context finalContext = context.getApplicationContext();
        AppStatusMonitor.register((Application) finalContext);

        Observable<Boolean> initWithDownloadIfNeed = initXWalk(finalContext)
            .flatMap(new XWalkDownloadFallback(this, finalContext));

        // A null provider means Crosswalk could not be made ready. Either init failed and no
        // download succeeded, or the retried init failed too.
        return initWithDownloadIfNeed.map(new Func1<Boolean, IWebViewProvider>() {
            @Override
            public IWebViewProvider call(Boolean initSuccess) {
                if (initSuccess) {
                    return new CrossWalkWebViewProvider();
                } else {
                    return null;
                }
            }
        });
    }

    final Observable<Boolean> downloadXWalk(final Context context) {
        // Without Wi-Fi, the download is skipped and reported as a failure, so the fallback
        // resolves to false without touching the network.
        if (!NetWorkUtils.isWifiConnected()) {
            return Observable.just(false);
        }

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Each terminal updater callback emits one Boolean and then completes: true only
                // when the update finishes, and false when it is cancelled or fails. The start and
                // progress callbacks only log.
                XWalkUpdater mXWalkUpdate = new XWalkUpdater(new XWalkUpdater.XWalkBackgroundUpdateListener() {
                    @Override
                    public void onXWalkUpdateStarted() {
                        if (Log.debugEnabled) Log.debug("CrossWalkLoader", "start downloading");
                    }

                    @Override
                    public void onXWalkUpdateProgress(int percentages) {
                        if (Log.debugEnabled) Log.debug("CrossWalkLoader", "downloading " + percentages);
                    }

                    @Override
                    public void onXWalkUpdateCancelled() {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onXWalkUpdateFailed() {
                        if (Log.debugEnabled) Log.debug("CrossWalkLoader", "download xwalk failed");
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onXWalkUpdateCompleted() {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }, context);

                String version = "23.53.589.4";
                // The APK URL is built from a fixed version plus the ABI target name.
                String target = makeTargetName();
                String url = "https://downloads.example/crosswalk/webview-" + version + "-" + target + ".apk";
                mXWalkUpdate.setXWalkApkUrl(url);
                mXWalkUpdate.updateXWalkRuntime();
            }
        });
    }

    private static String makeTargetName() {
        // Any device that is not x86 gets the arm build, so there are only two targets.
        String arch = "arm";
        if (DeviceAbiHelper.isX86()) {
            arch = "x86";
        }
        return arch;
    }

    final Observable<Boolean> initXWalk(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // initAsync reports back through this listener. Failure emits false and completion
                // emits true, while the started and cancelled callbacks emit nothing.
                XWalkInitializer mXWalkInitializer = new XWalkInitializer(new XWalkInitializer.XWalkInitListener() {
                    @Override
                    public void onXWalkInitStarted() {

                    }

                    @Override
                    public void onXWalkInitCancelled() {

                    }

                    @Override
                    public void onXWalkInitFailed() {
                        if (Log.debugEnabled) Log.error("CrossWalkLoader", "init xwalk failed");
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onXWalkInitCompleted() {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }, context.getApplicationContext());
                mXWalkInitializer.initAsync();
            }
        }).subscribeOn(Schedulers.io());
    }
}
