/*
 * A support Fragment base that reports each lifecycle callback, from attach to detach, to the
 * LifecycleDispatcher singleton. It also drives a LifecycleHelper. The helper is resumed only
 * while the fragment is both resumed and visible, so it follows hide and show as well as the
 * fragment lifecycle.
 */
package com.lanrovan.lib.lifecycle.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.lib.lifecycle.LifecycleDispatcher;
import unnamed.LifecycleHelper;

public class Fragment extends android.support.v4.app.Fragment {

    /**
     * Null until onCreate. A fragment that is hidden when it resumes does not resume its helper.
     */
    public LifecycleHelper lifecycleHelper;

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        LifecycleDispatcher.getInstance().dispatchAttach(this, activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.getInstance().dispatchDetach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleDispatcher.getInstance().dispatchCreate(this, savedInstanceState);
        lifecycleHelper = new LifecycleHelper(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        LifecycleDispatcher.getInstance().dispatchStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LifecycleDispatcher.getInstance().dispatchResume(this);
        // A fragment resumed while hidden, such as an inactive tab added with hide(), leaves its
        // helper paused until onHiddenChanged shows it.
        if (!isHidden()) {
            if (null != lifecycleHelper) {
                lifecycleHelper.resume();
            }
        }
    }

    /**
     * Hiding always pauses the helper. Showing resumes it only when the fragment is resumed, so a
     * fragment shown while stopped waits for onResume. A hide followed by onPause calls pause
     * twice, so the helper must accept a repeated pause.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (null != lifecycleHelper) {
            if (hidden) {
                lifecycleHelper.pause();
            } else if (isResumed()) {
                lifecycleHelper.resume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LifecycleDispatcher.getInstance().dispatchPause(this);
        if (null != lifecycleHelper) {
            lifecycleHelper.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LifecycleDispatcher.getInstance().dispatchStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifecycleDispatcher.getInstance().dispatchDestroy(this);
        if (null != lifecycleHelper) {
            lifecycleHelper.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LifecycleDispatcher.getInstance().dispatchSaveInstanceState(this, outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LifecycleDispatcher.getInstance().dispatchActivityCreated(this, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from super, or from a subclass that overrides this method and calls
        // super. A subclass that does not call super skips the create-view dispatch.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LifecycleDispatcher.getInstance().dispatchCreateView(this, inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LifecycleDispatcher.getInstance().dispatchViewCreated(this, view, savedInstanceState);
    }
}
