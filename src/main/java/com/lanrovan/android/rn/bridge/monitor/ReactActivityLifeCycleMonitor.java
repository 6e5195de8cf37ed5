/*
 * Passes lifecycle, touch and permission-result events from a host activity on to registered
 * listeners, through a single static instance. Callers forward each event with the matching notify
 * method; the monitor itself observes nothing. Listeners are registered as
 * IActivityLifeCycleListener, but only those that are also ActivityLifeCycleListener instances
 * receive events; the rest are stored and skipped. Each notify method wraps its call in an Rx
 * Action and hands it to one of two dispatch helpers, one for the activity alone and one that also
 * takes an extra argument.
 */
package com.lanrovan.android.rn.bridge.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

public class ReactActivityLifeCycleMonitor {

    private static ReactActivityLifeCycleMonitor instance = new ReactActivityLifeCycleMonitor();

    public static ReactActivityLifeCycleMonitor getInstance() {
        return instance;
    }

    /**
     * Listeners are held strongly, in registration order. Duplicates are allowed and get each
     * event once per registration, and removeListener removes one occurrence at a time.
     */
    private List<IActivityLifeCycleListener> listeners = new ArrayList<>();

    private ReactActivityLifeCycleMonitor() {

    }

    public void addListener(IActivityLifeCycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IActivityLifeCycleListener listener) {
        listeners.remove(listener);
    }

    public void notifyCreate(final Activity activity, final Bundle saveInstance) {
        // The bundle reaches listeners as the dispatch argument rather than through the closure.
        dispatchListenersWithArg(new Action2<ActivityLifeCycleListener, Bundle>() {
            @Override
            public void call(ActivityLifeCycleListener reactActivityLifeCycle, Bundle bundle) {
                reactActivityLifeCycle.onCreate(activity, bundle);
            }
        }, saveInstance);
    }

    public void notifyStart(final Activity activity) {
        dispatchListeners(new Action1<ActivityLifeCycleListener>() {
            @Override
            public void call(ActivityLifeCycleListener reactActivityLifeCycle) {
                reactActivityLifeCycle.onStart(activity);
            }
        });
    }

    public void notifyResume(final Activity activity) {
        dispatchListeners(new Action1<ActivityLifeCycleListener>() {
            @Override
            public void call(ActivityLifeCycleListener reactActivityLifeCycle) {
                reactActivityLifeCycle.onResume(activity);
            }
        });
    }

    public void notifyPause(final Activity activity) {
        dispatchListeners(new Action1<ActivityLifeCycleListener>() {
            @Override
            public void call(ActivityLifeCycleListener reactActivityLifeCycle) {
                reactActivityLifeCycle.onPause(activity);
            }
        });
    }

    public void notifyStop(final Activity activity) {
        dispatchListeners(new Action1<ActivityLifeCycleListener>() {
            @Override
            public void call(ActivityLifeCycleListener reactActivityLifeCycle) {
                reactActivityLifeCycle.onStop(activity);
            }
        });
    }

    public void notifyDestroy(final Activity activity) {
        dispatchListeners(new Action1<ActivityLifeCycleListener>() {
            @Override
            public void call(ActivityLifeCycleListener reactActivityLifeCycle) {
                reactActivityLifeCycle.onDestroy(activity);
            }
        });
    }

    /**
     * Listeners cannot consume the event: their results are not collected, and the method returns
     * false in every case.
     */
    public boolean notifyTouchEvent(final Activity activity, MotionEvent event) {
        dispatchListenersWithArg(new Action2<ActivityLifeCycleListener, MotionEvent>() {
            @Override
            public void call(ActivityLifeCycleListener reactActivityLifeCycle, MotionEvent event) {
                reactActivityLifeCycle.onTouchEvent(activity, event);
            }
        }, event);
        return false;
    }

    public void notifyRequestPermissionsResult(final Activity activity, final int requestCode,
                                               @NonNull final String[] permissions,
                                               @NonNull final int[] grantResults) {
        // Packs the three values into one object so they fit the single extra argument of
        // dispatchListenersWithArg. Listeners still receive them as separate parameters.
        PermissionsResult permissionsResult = new PermissionsResult();
        permissionsResult.requestCode = requestCode;
        permissionsResult.permissions = permissions;
        permissionsResult.grantResults = grantResults;
        dispatchListenersWithArg(new Action2<ActivityLifeCycleListener, PermissionsResult>() {
            @Override
            public void call(ActivityLifeCycleListener reactActivityLifeCycle, PermissionsResult permissionsResult) {
                reactActivityLifeCycle.onRequestPermissionsResult(activity, permissionsResult.requestCode, permissionsResult.permissions, permissionsResult.grantResults);
            }
        }, permissionsResult);
    }

    /**
     * Listeners must not be added or removed during dispatch, because this loop walks the live
     * list rather than a copy.
     */
    private <T extends ActivityLifeCycleListener> void dispatchListeners(Action1<T> func1) {
        for (IActivityLifeCycleListener listener : listeners) {
            if (listener instanceof ActivityLifeCycleListener) {
                // T is bounded by ActivityLifeCycleListener, so after the instanceof check the
                // cast matches the type each Action here is declared with.
                func1.call((T) listener);
            }
        }
    }

    private <T extends ActivityLifeCycleListener, P> void dispatchListenersWithArg(Action2<T, P> func2, P arg) {
        for (IActivityLifeCycleListener listener : listeners) {
            if (listener instanceof ActivityLifeCycleListener) {
                func2.call((T) listener, arg);
            }
        }
    }

    /**
     * Inner holder for one permission result, used only to carry it through
     * dispatchListenersWithArg.
     */
    class PermissionsResult {
        int requestCode;
        @NonNull
        String[] permissions;
        @NonNull
        int[] grantResults;
    }
}
