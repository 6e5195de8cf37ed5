/*
 * Registers as an application-wide activity lifecycle callback and fans every lifecycle event out
 * to a list of ActivityMonitorListener objects, adding layout, frame and touch hooks on top. On
 * each start it attaches a global-layout listener and a pre-draw listener to the started
 * activity's root view tree, so listeners get onMonitorStart on layouts and onFrameDelay with a
 * timestamp before each draw. While the foreground flag is set it wraps the window callback, so
 * every touch passes through dispatchTouch, where listeners can override the result. startedCount
 * tracks activities between start and stop, and rootView is cleared when it reaches zero.
 */
package unnamed;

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

import java.util.ArrayList;
import java.util.List;

public class LifecycleHook implements Application.ActivityLifecycleCallbacks {
    /**
     * Root view of the most recently started activity; cleared only once every started activity
     * has stopped.
     */
    public View rootView;

    public LifecycleHook(Context context) {
    }

    /**
     * Null listeners are ignored, but the same listener added twice is called twice for each
     * event.
     */
    public void addListener(ActivityMonitorListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Fires onMonitorStart on every listener each time the view tree lays out, which can be many
     * times per activity; it is attached only if at least one listener exists when the activity
     * starts.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (null != listeners && !listeners.isEmpty()) {
                for (ActivityMonitorListener listener : listeners) {
                    listener.onMonitorStart();
                }
            }
        }
    };
    /**
     * The anonymous listener above reads this list only when it runs, after construction, so
     * declaring the list after it does not matter.
     */
    private List<ActivityMonitorListener> listeners = new ArrayList<ActivityMonitorListener>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // One PreDrawDispatcher is created on the first activity creation and shared by every
        // activity afterwards.
        if (preDrawListener == null) {
            preDrawListener = new PreDrawDispatcher();
        }
        // A newly created activity sets the flag so that its start wraps the window callback;
        // onActivityPaused clears it again.
        foreground = true;

        if (!listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onActivityCreated(activity, savedInstanceState);
            }
        }

    }

    private PreDrawDispatcher preDrawListener;
    private ViewTreeObserver observer;
    private boolean foreground;

    @Override
    public void onActivityStarted(Activity activity) {
        // Moving from activity A to B starts B before A stops, so the count briefly reads 2 before
        // dropping back to 1.
        startedCount++;
        rootView = activity.getWindow().getDecorView().getRootView();
        if (rootView != null) {
            observer = rootView.getViewTreeObserver();
            // Both listeners are removed first so that restarting the same activity does not
            // register them twice; each is then added back under its own condition.
            if (observer != null && observer.isAlive()) {
                // removeOnGlobalLayoutListener exists from API 16; older versions only offer the
                // deprecated removeGlobalOnLayoutListener name.
                if (Build.VERSION.SDK_INT >= 16) {
                    observer.removeOnGlobalLayoutListener(globalLayoutListener);
                } else {
                    observer.removeGlobalOnLayoutListener(globalLayoutListener);
                }
                observer.removeOnPreDrawListener(preDrawListener);
                if (!listeners.isEmpty()) {
                    observer.addOnGlobalLayoutListener(globalLayoutListener);
                }
                // preDrawListener is still null if no activity creation has passed through this
                // hook yet, for example when the hook was registered after the first activity was
                // created.
                if (preDrawListener != null) {
                    observer.addOnPreDrawListener(preDrawListener);
                }
            }
        }
        if (foreground) {
            Window window = activity.getWindow();
            Window.Callback callback = window.getCallback();
            // The instanceof check stops a window from being wrapped again when the same activity
            // starts a second time.
            if (!(callback instanceof CallbackWrapper)) {
                callback = new CallbackWrapper(callback);
                window.setCallback(callback);
            }
        }

        if (!listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onActivityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onActivityResumed(activity);
            }
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        foreground = false;

        if (!listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onActivityPaused(activity);
            }
        }
        // Only the stored observer reference is dropped here; the listeners stay on the old view
        // tree until the next start removes them.
        observer = null;

    }

    public int startedCount = 0;

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Only when no activity remains between start and stop is rootView released.
        if (startedCount == 0) {
            rootView = null;
        }
        if (!listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onActivityStopped(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (!listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onActivityDestroyed(activity);
            }
        }
    }

    /**
     * Reads the wall-clock time once per frame and passes that same value to each listener;
     * returning true lets the draw proceed.
     */
    class PreDrawDispatcher implements ViewTreeObserver.OnPreDrawListener {

        @Override
        public boolean onPreDraw() {
            long time = System.currentTimeMillis();
            if (!listeners.isEmpty()) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onFrameDelay(time);
                }
            }
            return true;
        }
    }

    /**
     * Forwards every Window.Callback method unchanged to the activity's original callback, except
     * touch dispatch, which goes through dispatchTouch, and the SearchEvent form of
     * onSearchRequested, which returns false without forwarding.
     */
    class CallbackWrapper implements Window.Callback {
        Window.Callback wrapped;

        public CallbackWrapper(Window.Callback callback) {
            wrapped = callback;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return wrapped.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return wrapped.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Any throwable from a listener or from the wrapped callback is swallowed, and the
            // touch is then reported as not handled.
            boolean dispatch = false;
            try {
                dispatch = dispatchTouch(wrapped, event);
            } catch (Throwable e) {
                // eat all throwable
            }
            return dispatch;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return wrapped.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return wrapped.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return wrapped.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return wrapped.onCreatePanelView(featureId);
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return wrapped.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return wrapped.onPreparePanel(featureId, view, menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return wrapped.onMenuOpened(featureId, menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return wrapped.onMenuItemSelected(featureId, item);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            wrapped.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onContentChanged() {
            wrapped.onContentChanged();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            wrapped.onWindowFocusChanged(hasFocus);
        }

        @Override
        public void onAttachedToWindow() {
            wrapped.onAttachedToWindow();
        }

        @Override
        public void onDetachedFromWindow() {
            wrapped.onDetachedFromWindow();
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            wrapped.onPanelClosed(featureId, menu);
        }

        @Override
        public boolean onSearchRequested() {
            return wrapped.onSearchRequested();
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return false;
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return wrapped.onWindowStartingActionMode(callback);
        }

        /**
         * The platform calls this two-argument overload only on API 23 and later, where it exists.
         */
        @TargetApi(23)
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return wrapped.onWindowStartingActionMode(callback, type);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            wrapped.onActionModeStarted(mode);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            wrapped.onActionModeFinished(mode);
        }
    }

    /**
     * 所有返回接口进入的事件 interceptor为true，拦截事件将不会再分发。
     * <p>
     * 此接口对于所有View都有效。 interceptor为true,表示之前有拦截器拦截了此事件，此时不会再调用
     * wrapped.dispatchTouchEvent
     */
    protected boolean dispatchTouch(Window.Callback wrapped, MotionEvent event) {
        // interceptor records whether any listener answered with a non-empty string.
        boolean interceptor = false;
        Boolean result = false;
        if (!listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++) {
                // Every listener is consulted even after one intercepts, and the last non-empty
                // answer wins; Boolean.valueOf reads "true" in any letter case as true and all
                // other text as false, so "TRUE" consumes the event and "yes" reports it
                // unhandled.
                String resultStr = listeners.get(i).dispatchTouch(wrapped, event);
                if (!TextUtils.isEmpty(resultStr)) {
                    interceptor = true;
                    result = Boolean.valueOf(resultStr);
                }
            }
        }
        // 没有前置拦截器时才会继续进行事件分发
        if (!interceptor) {
            result = wrapped.dispatchTouchEvent(event);
        }
        return result;
    }
}
