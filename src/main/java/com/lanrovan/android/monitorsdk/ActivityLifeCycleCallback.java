/*
 * Passes every activity lifecycle callback to the registered IMonitorEventObserver instances in
 * registration order, and adds three more signals: a timestamp before each frame, a global layout
 * notice, and a first look at window touch events. When an activity starts, its decor view's
 * ViewTreeObserver receives the listeners, and, if the start follows a create, the window callback
 * is wrapped in EventCallBack so that touches pass through onDispatchTouchEvent first.
 * mIsOnCreated links these two steps; it is set on create and cleared on pause. mStartCounter
 * counts activities that have started but not yet stopped.
 */
package com.lanrovan.android.monitorsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.lanrovan.android.monitorsdk.interfaces.IMonitorEventObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 生命周期监控
 */
public class ActivityLifeCycleCallback implements Application.ActivityLifecycleCallbacks{

    /**
     * Tree observer of the decor view of the most recently started activity; it is cleared on
     * pause.
     */
    private ViewTreeObserver mViewTreeObserver;
    public View mDecorView;
    /**
     * For example: A starts (1), B starts (2), A stops (1) and the decor reference is kept, then B
     * stops (0) and it is cleared.
     */
    public int mStartCounter;
    private MonitorOnPreDrawListener mOnPreDrawListener;
    /**
     * True only between an activity's onActivityCreated and the next onActivityPaused, so a
     * restart after a pause does not try to wrap the window again.
     */
    private boolean mIsOnCreated;
    /**
     * registerObserver only adds to this list and skips null; nothing in this class removes an
     * entry.
     */
    private List<IMonitorEventObserver> mObservers = new ArrayList<>();

    public ActivityLifeCycleCallback(Context context) {
    }

    public void registerObserver(IMonitorEventObserver observer){
        if (observer != null){
            mObservers.add(observer);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The pre-draw listener is created on the first create and reused for every activity; if
        // this callback is registered after an activity was already created, onActivityStarted
        // finds it null and does not add it.
        if ( mOnPreDrawListener == null ){
            mOnPreDrawListener = new MonitorOnPreDrawListener();
        }

        mIsOnCreated = true;

        if (!mObservers.isEmpty()){
            for (int i = 0 ; i < mObservers.size() ; i++){
                IMonitorEventObserver observer = mObservers.get(i);
                observer.onActivityCreated(activity,savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // mDecorView always points at the root view of the most recently started activity.
        ++mStartCounter;
        mDecorView = activity.getWindow().getDecorView().getRootView();
        if (mDecorView != null){
            mViewTreeObserver=  mDecorView.getViewTreeObserver();
            if (mViewTreeObserver != null && mViewTreeObserver.isAlive()){
                // Removing before adding keeps a restarted activity from getting a second copy of
                // each listener; the removal method was renamed at JELLY_BEAN, hence the version
                // branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    mViewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
                }else {
                    mViewTreeObserver.removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
                }

                mViewTreeObserver.removeOnPreDrawListener(mOnPreDrawListener);

                // The layout listener is attached only if an observer is already registered at
                // this start; an observer registered later gets layout events from the next start
                // on.
                if (!mObservers.isEmpty()){
                    mViewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
                }

                if ( mOnPreDrawListener != null ){
                    mViewTreeObserver.addOnPreDrawListener(mOnPreDrawListener);
                }
            }
        }

        if (mIsOnCreated){
            Window win = activity.getWindow();
            Window.Callback callBack = win.getCallback();
            // The instanceof test stops a window from being wrapped twice; the original callback
            // is kept inside the wrapper and still receives the calls.
            if (!(callBack instanceof EventCallBack)){
                win.setCallback(new EventCallBack(callBack));
            }
        }

        if (!mObservers.isEmpty()){
            for (int i = 0 ; i < mObservers.size() ; i++){
                IMonitorEventObserver observer = mObservers.get(i);
                observer.onActivityStarted(activity);
            }
        }

    }

    /**
     * Forwards every Window.Callback method to the wrapped callback unchanged, except two: touch
     * dispatch goes through onDispatchTouchEvent, and the search request that takes a SearchEvent
     * returns false without forwarding.
     */
    class EventCallBack implements Window.Callback{

        Window.Callback mCallBack;
        public EventCallBack(Window.Callback callback){
            mCallBack = callback;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return mCallBack.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return mCallBack.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Any throwable from an observer or from the wrapped callback is dropped, and the
            // touch is then reported as not consumed.
            boolean result = false;
            try {
                result = onDispatchTouchEvent(mCallBack, event);
            } catch (Throwable throwable) {
            }
            return result;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return mCallBack.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return mCallBack.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return mCallBack.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return mCallBack.onCreatePanelView(featureId);
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return mCallBack.onCreatePanelMenu(featureId,menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return mCallBack.onPreparePanel(featureId,view,menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return mCallBack.onMenuOpened(featureId,menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return mCallBack.onMenuItemSelected(featureId,item);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            mCallBack.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onContentChanged() {
            mCallBack.onContentChanged();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            mCallBack.onWindowFocusChanged(hasFocus);
        }

        @Override
        public void onAttachedToWindow() {
            mCallBack.onAttachedToWindow();
        }

        @Override
        public void onDetachedFromWindow() {
            mCallBack.onDetachedFromWindow();
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            mCallBack.onPanelClosed(featureId,menu);
        }

        @Override
        public boolean onSearchRequested() {
            return mCallBack.onSearchRequested();
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return false;
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return mCallBack.onWindowStartingActionMode(callback);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return mCallBack.onWindowStartingActionMode(callback,type);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            mCallBack.onActionModeStarted(mode);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            mCallBack.onActionModeFinished(mode);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!mObservers.isEmpty()){
            for (int i = 0 ; i < mObservers.size() ; i++){
                IMonitorEventObserver observer = mObservers.get(i);
                observer.onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        //避免未显示调用onCreat生命周期时调用callBack
        mIsOnCreated = false;
        if (!mObservers.isEmpty()){
            for (int i = 0 ; i < mObservers.size() ; i++){
                IMonitorEventObserver observer = mObservers.get(i);
                observer.onActivityPaused(activity);
            }
        }
        // Clearing the reference does not detach the listeners; onActivityStarted removes and
        // re-adds them on the next start.
        mViewTreeObserver = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --mStartCounter;
        // The decor reference is released only when the last started activity stops.
        if(mStartCounter == 0){
            mDecorView = null;
        }
        if (!mObservers.isEmpty()){
            for (int i = 0 ; i < mObservers.size() ; i++){
                IMonitorEventObserver observer = mObservers.get(i);
                observer.onActivityStopped(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (!mObservers.isEmpty()){
            for (int i = 0 ; i < mObservers.size() ; i++){
                IMonitorEventObserver observer = mObservers.get(i);
                observer.onActivitySaveInstanceState(activity,outState);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!mObservers.isEmpty()){
            for (int i = 0 ; i < mObservers.size() ; i++){
                IMonitorEventObserver observer = mObservers.get(i);
                observer.onActivityDestroyed(activity);
            }
        }
    }

    class MonitorOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener{
        @Override
        public boolean onPreDraw() {

            // One timestamp is taken per frame and shared by all observers; returning true lets
            // the frame draw.
            long curTime = System.currentTimeMillis();

            if (!mObservers.isEmpty()){
                for (int i = 0 ; i < mObservers.size() ; i++){
                    IMonitorEventObserver observer = mObservers.get(i);
                    observer.onDraw(curTime);
                }
            }
            return true;
        }

    }

    public ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mObservers != null && !mObservers.isEmpty()) {
                for (IMonitorEventObserver observer : mObservers) {
                    observer.onGlobalLayout();
                }
            }
        }
    };

    /**
     * Every observer is asked, even after one has answered. A non-empty string marks the event as
     * handled and is parsed with Boolean.valueOf, which gives true only for "true" in any case,
     * and the last non-empty answer wins. For example, answers "", "TRUE" and "yes" give handled
     * with ret false, and the original callback never sees the event. If no observer answers, the
     * wrapped callback dispatches the event as usual.
     */
    protected boolean onDispatchTouchEvent(Window.Callback callback,MotionEvent event) {
        boolean isHandle = false;
        boolean ret = false;

        if (!mObservers.isEmpty()){
            for (int i = 0 ; i < mObservers.size() ; i++){
                IMonitorEventObserver observer = mObservers.get(i);
                String res =  observer.onDispatchTouchEvent(callback,event);
                if (!TextUtils.isEmpty(res)){
                   isHandle = true;
                   ret = Boolean.valueOf(res);
                }
            }
        }

        if (!isHandle){
            ret  = callback.dispatchTouchEvent(event);
        }
        return ret;
    }
}
