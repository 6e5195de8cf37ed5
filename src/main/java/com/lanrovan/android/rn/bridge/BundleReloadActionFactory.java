/*
 * Turns a BundleReloadPolicy into an Action1 that decides when a given Runnable runs: at the next
 * app start, at the next foreground event reported by AppLifecycleMonitor, or immediately. The two
 * deferred actions register a one-shot listener that runs the task and then unregisters itself.
 */
package com.lanrovan.android.rn.bridge;

import com.lanrovan.android.rn.bridge.monitor.AppLifecycleMonitor;

import rx.functions.Action1;

public class BundleReloadActionFactory {

    public static Action1<Runnable> create(BundleReloadPolicy policy) {
        if (policy == BundleReloadPolicy.APP_START) {
            return new AppStartAction();
        } else if (policy == BundleReloadPolicy.FOREGROUND) {
            return new ForegroundAction();
        } else if (policy == BundleReloadPolicy.IMMEDIATELY) {
            return new ImmediatelyAction();
        } else {
            // Any other value, including null, falls back to the app-start behaviour.
            return new AppStartAction();
        }
    }

    static class AppStartAction implements Action1<Runnable> {

        @Override
        public void call(Runnable runnable) {
            runOnAppStart(runnable);
        }

        public void runOnAppStart(final Runnable runnable) {
            AppLifecycleMonitor.getInstance().addListener(new AppLifecycleMonitor.IAppLifecycleListener() {
                @Override
                public void onStart() {
                    runnable.run();
                    // Removing itself after running makes the listener one-shot. Each call adds
                    // its own listener, so scheduling twice runs two tasks on the next start.
                    AppLifecycleMonitor.getInstance().removeListener(this);
                }

                @Override
                public void onForeground() {

                }

                @Override
                public void onBackground() {

                }

                @Override
                public void onExit() {

                }
            });
        }
    }

    static class ForegroundAction implements Action1<Runnable> {

        @Override
        public void call(Runnable runnable) {
            runOnForeground(runnable);
        }

        public void runOnForeground(final Runnable runnable) {
            AppLifecycleMonitor.getInstance().addListener(new AppLifecycleMonitor.IAppLifecycleListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onForeground() {
                    // Same one-shot pattern, triggered by onForeground instead of onStart.
                    runnable.run();
                    AppLifecycleMonitor.getInstance().removeListener(this);
                }

                @Override
                public void onBackground() {

                }

                @Override
                public void onExit() {

                }
            });
        }
    }

    static class ImmediatelyAction implements Action1<Runnable> {
        @Override
        public void call(Runnable runnable) {
            runImmediately(runnable);
        }

        public void runImmediately(final Runnable runnable) {
            // Runs synchronously on the caller's thread.
            runnable.run();
        }
    }
}
