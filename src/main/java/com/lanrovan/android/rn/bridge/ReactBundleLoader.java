/*
 * Loads React Native bundle modules on demand in multi-bundle mode by asking the JS side to load
 * them. loadModules first loads every preload module not yet marked as loaded, then the requested
 * module. loadBundle emits an "rnbridge_load_module" event to JS and completes when a
 * BundleLoadDescription with the same uuid arrives on RxBus. If no React context exists yet, it
 * starts one and retries once the context is initialized. In single-bundle mode each load resolves
 * immediately with the given description.
 */
package com.lanrovan.android.rn.bridge;

import android.support.annotation.VisibleForTesting;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lanrovan.android.rn.bridge.rx.RxBus;
import com.lanrovan.android.rn.bridge.vo.BundleLoadDescription;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class ReactBundleLoader {

    /**
     * Modules that must be loaded before any requested module. Nothing in this file adds to it,
     * and while it is empty areAllPreloaded is true, so loadModules goes straight to loadBundle.
     */
    private static Set<String> preloadModules = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Names of preload modules already loaded. Only loadModules adds to it, and clearLoadedModules
     * empties it so the preloads run again on the next call.
     */
    private static Set<String> loadedModules = Collections.synchronizedSet(new HashSet<String>());

    public static void clearLoadedModules() {
        loadedModules.clear();
    }

    private static boolean isModuleLoaded(String module) {
        return loadedModules.contains(module);
    }

    /**
     * Returns true for an empty preload set.
     */
    private static boolean areAllPreloaded() {
        for (String module : preloadModules) {
            if (!isModuleLoaded(module)) {
                return false;
            }
        }
        return true;
    }


    /**
     * 加载module，包含两个步骤：
     * 1、加载preload指定的module。
     * 2、加载module直接指定的module
     *
     * @param module 即将加载的module
     */
    public static synchronized Observable<BundleLoadDescription> loadModules(final BundleLoadDescription module) {
        // Example: with preloads {a, b} and a already loaded, the filter passes only b, which is
        // loaded and marked, and then toList lets module load. toList waits for every preload, so
        // an error in any of them fails the chain before module loads. The filter runs at
        // subscription time, not when the chain is built.
        return areAllPreloaded() ? loadBundle(module) : Observable.from(preloadModules)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return !isModuleLoaded(s); // 没有加载过的Module
                    }
                })
                .flatMap(new Func1<String, Observable<BundleLoadDescription>>() {
                    @Override
                    public Observable<BundleLoadDescription> call(String curModule) {
                        return loadBundle(BundleLoadDescription.create(curModule)) // 加载Module
                                .doOnNext(new Action1<BundleLoadDescription>() {
                                    @Override
                                    public void call(BundleLoadDescription bundleLoadDescription) {
                                        // Marks the name carried by the emitted description, which
                                        // in multi-bundle mode is the one echoed back through
                                        // RxBus.
                                        loadedModules.add(bundleLoadDescription.name); // 标记为已经加载
                                    }
                                });
                    }
                }).toList()
                .flatMap(new Func1<List<BundleLoadDescription>, Observable<BundleLoadDescription>>() {
                    @Override
                    public Observable<BundleLoadDescription> call(List<BundleLoadDescription> bundleLoadDescriptions) {
                        return loadBundle(module);
                    }
                });
    }


    /**
     * 加载单个module
     *
     * @param module 加载的module信息
     * @return 当前加载的module信息
     */
    @VisibleForTesting
    public static synchronized Observable<BundleLoadDescription> loadBundle(final BundleLoadDescription module) {
        // Nothing happens until subscription, and synchronized guards only the building of the
        // Observable, not the load itself.
        return !ReactBridgeSDK.getConfiguration().isMultiBundle() ? Observable.just(module) : Observable.create(new Observable.OnSubscribe<BundleLoadDescription>() {
            @Override
            public void call(final Subscriber<? super BundleLoadDescription> subscriber) {
                // The event cannot be sent without a context. This branch starts creating one and,
                // once it is initialized, removes the listener, calls loadBundle again and relays
                // that call's result or error to this subscriber.
                if (ReactBridgeSDK.getReactInstanceManager2().getCurrentReactContext() == null) {
                    ReactBridgeSDK.initReactContext();
                    ReactBridgeSDK.getReactInstanceManager2().addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                        @Override
                        public void onReactContextInitialized(ReactContext context) {
                            ReactBridgeSDK.getReactInstanceManager2().removeReactInstanceEventListener(this);
                            loadBundle(module).subscribe(new SimpleSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    emitLoaded((BundleLoadDescription) o);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    subscriber.onError(e);
                                }

                                void emitLoaded(BundleLoadDescription loadedModule) {
                                    subscriber.onNext(loadedModule);
                                    subscriber.onCompleted();
                                }
                            });
                        }
                    });
                } else {

                    // Subscribes for the reply before the event is emitted below, and matches the
                    // reply to this request by uuid.
                    Subscription sub = RxBus.getInstance().toObservable(BundleLoadDescription.class)
                            .filter(new Func1<BundleLoadDescription, Boolean>() {
                                @Override
                                public Boolean call(BundleLoadDescription bundleLoadDescription) {
                                    return module.uuid.equals(bundleLoadDescription.uuid);
                                }
                            }) // 过滤rx bundle
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    finishLoad((BundleLoadDescription) o);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LoadStatus.setLoading(module.name, false);
                                    subscriber.onError(e);
                                }

                                void finishLoad(BundleLoadDescription module) {
                                    LoadStatus.setLoading(module.name, false);
                                    subscriber.onNext(module);
                                    subscriber.onCompleted();
                                }
                            });

                    // Ties the RxBus subscription to the downstream subscriber, so it is released
                    // when that subscriber unsubscribes.
                    subscriber.add(sub);

                    WritableNativeMap params = module.toNativeMap();
                    // Marked as loading just before the event is emitted; the mark is cleared on
                    // reply or on error.
                    LoadStatus.setLoading(module.name, true);
                    ReactBridgeSDK.getReactInstanceManager2().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("rnbridge_load_module", params);
                }
            }
        });
    }

    /**
     * Tracks which module names are currently loading; only the keys matter, because every value
     * put is null.
     */
    static class LoadStatus {

        private static Map<String, ?> statusMap = new HashMap<>();

        public static synchronized void setLoading(String name, boolean isLoading) {

            if (isLoading) {
                statusMap.put(name, null);
            } else {
                statusMap.remove(name);
            }
        }
    }
}
