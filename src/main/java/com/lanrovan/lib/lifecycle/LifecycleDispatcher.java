/*
 * Fans lifecycle events out to listeners registered on one shared dispatcher. Callers get it
 * through getInstance and register with addListener. Each dispatch method turns its callback into
 * the screen object plus a fixed event string and hands both to dispatch, which calls every
 * listener in registration order. The Bundle, View, inflater and Activity arguments are accepted
 * but never forwarded.
 */
package com.lanrovan.lib.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each lifecycle callback of the base screens (lib.lifecycle.app Activity, FragmentActivity,
 * Fragment) on to the registered listeners, as the screen and the callback's name ("create",
 * "start", "resume", ...).
 */
public class LifecycleDispatcher {

    public interface Listener {
        void onLifecycle(Object screen, String event);
    }

    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    /**
     * A copy-on-write list lets dispatch iterate over a snapshot without locking, so a listener
     * added during a dispatch, even from inside onLifecycle, only hears later events.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public static LifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Duplicates are kept, so a listener added twice receives each event twice.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Listeners run synchronously on the caller's thread, and an exception from one skips every
     * listener after it.
     */
    private void dispatch(Object screen, String event) {
        for (Listener listener : listeners) {
            listener.onLifecycle(screen, event);
        }
    }

    /**
     * The activity is dropped; listeners get only the fragment and "attach".
     */
    public void dispatchAttach(Object fragment, Activity activity) {
        dispatch(fragment, "attach");
    }

    public void dispatchCreate(Object screen, Bundle savedInstanceState) {
        dispatch(screen, "create");
    }

    public void dispatchCreateView(Object fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dispatch(fragment, "createView");
    }

    public void dispatchViewCreated(Object fragment, View view, Bundle savedInstanceState) {
        dispatch(fragment, "viewCreated");
    }

    public void dispatchActivityCreated(Object fragment, Bundle savedInstanceState) {
        dispatch(fragment, "activityCreated");
    }

    public void dispatchStart(Object screen) {
        dispatch(screen, "start");
    }

    public void dispatchResume(Object screen) {
        dispatch(screen, "resume");
    }

    public void dispatchPause(Object screen) {
        dispatch(screen, "pause");
    }

    public void dispatchStop(Object screen) {
        dispatch(screen, "stop");
    }

    public void dispatchSaveInstanceState(Object screen, Bundle outState) {
        dispatch(screen, "saveInstanceState");
    }

    public void dispatchDestroy(Object screen) {
        dispatch(screen, "destroy");
    }

    public void dispatchDetach(Object fragment) {
        dispatch(fragment, "detach");
    }
}
