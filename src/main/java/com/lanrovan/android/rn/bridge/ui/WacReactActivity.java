/*
 * Hosts a React Native component in an activity whose module name comes from saved state on
 * recreation, otherwise from the rn_module intent extra. onCreate swaps ReactActivity's private
 * delegate for a WacReactActivityDelegate through reflection before calling super.onCreate, then
 * reflects again to reach the delegate's root view and install FixJsTouchDispatcher. Lifecycle
 * callbacks and permission results reach ReactActivityLifeCycleMonitor after the framework's own
 * handling, while touches reach the monitor first and may be consumed there.
 */
package com.lanrovan.android.rn.bridge.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.lanrovan.android.rn.bridge.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.callback.ActivityLifecycleCallback;
import com.lanrovan.android.rn.bridge.fix.FixJsTouchDispatcher;
import com.lanrovan.android.rn.bridge.monitor.ReactActivityLifeCycleMonitor;
import com.lanrovan.android.rn.bridge.ui.delegate.WacReactActivityDelegate;
import com.lanrovan.lib.common.assist.Log;

/**
 * RN容器，包含直接启动RN的Activity所需的帮助方法
 */
public final class WacReactActivity extends ReactActivity {

    /**
     * Restored from saved state under "module" or read from the rn_module extra, and written back
     * in onSaveInstanceState.
     */
    private String moduleName;
    /**
     * The delegate placed into ReactActivity by injectReactDelegate, kept so its root view can be
     * read after super.onCreate.
     */
    private ReactActivityDelegate reactDelegate;

    public static Intent createIntent(Context context, String module) {
        Intent intent = new Intent(context, WacReactActivity.class);
        intent.putExtra("rn_module", module);
        return intent;
    }

    public static Intent createIntentWithPage(Context context, String module, String page) {
        Intent intent = new Intent(context, WacReactActivity.class);
        intent.putExtra("rn_module", module);
        intent.putExtra("rn_page", page);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Below API 16 super.onCreate still runs with any error swallowed, then a toast is shown
        // and the activity finishes without loading React Native.
        if (Build.VERSION.SDK_INT < 16) {
            try {
                super.onCreate(savedInstanceState);
            } catch (Throwable e) {
            }
            Toast.makeText(this, R.string.rn_version_too_low, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The splash is shown only when ActivityLifecycleCallback reports a start and a splash is
        // configured; setStarted(false) then resets that flag.
        if (ActivityLifecycleCallback.getStarted() && ReactBridgeSDK.getConfiguration().getSplash() != null) {
            SplashScreen.showSplash(this);
            ActivityLifecycleCallback.setStarted(false);
        }

        // Saved state is checked first, so a recreated activity keeps the module it had before.
        if (savedInstanceState != null) {
            moduleName = savedInstanceState.getString("module");
        } else {
            moduleName = getIntent().getStringExtra("rn_module");
        }

        if (TextUtils.isEmpty(moduleName)) {
            moduleName = getMainComponentName();
        }

        // The color is applied only when one is configured: -1, the default, means none.
        if (ReactBridgeSDK.getConfiguration().getStatusBarColor() != -1) {
            applyStatusBarColor(ReactBridgeSDK.getConfiguration().getStatusBarColor());
        }

        // The split action bar option is set only on API 14 and above, and only when hasSmartBar
        // returns true.
        if (android.os.Build.VERSION.SDK_INT >= 14 && hasSmartBar()) {
            getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        }

        Map<String, String> withPage = new HashMap<>();
        withPage.put("rn_module", moduleName);
        // rn_page is null when the intent was built by createIntent rather than
        // createIntentWithPage.
        withPage.put("rn_page", getIntent().getStringExtra("rn_page"));
        PointSDK.track("rn-bridge.StartReactNativePage", withPage);

        // Must run before super.onCreate, which uses the delegate in mDelegate, and after
        // moduleName is resolved, since createReactActivityDelegate reads it.
        injectReactDelegate();
        super.onCreate(savedInstanceState);

        // The root view is read only after super.onCreate has run the delegate. If the lookup or
        // cast fails, FixJsTouchDispatcher is simply not installed.
        try {
            // 通过反射取得delegate中的ReactRootView
            Field reactRootViewField = ReactActivityDelegate.class.getDeclaredField("mReactRootView");
            reactRootViewField.setAccessible(true);
            FixJsTouchDispatcher.install((ReactRootView) reactRootViewField.get(reactDelegate));
        } catch (Exception e) {
        }
        ReactActivityLifeCycleMonitor.getInstance().notifyCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ReactActivityLifeCycleMonitor.getInstance().notifyStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReactActivityLifeCycleMonitor.getInstance().notifyResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReactActivityLifeCycleMonitor.getInstance().notifyPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReactActivityLifeCycleMonitor.getInstance().notifyStop(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the monitor returns true the event counts as consumed and super.dispatchTouchEvent
        // is never called.
        return ReactActivityLifeCycleMonitor.getInstance().notifyTouchEvent(this, ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ReactActivityLifeCycleMonitor.getInstance().notifyRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Writes this class's delegate into ReactActivity's private mDelegate field. If the field
     * lookup fails, the error is logged, reactDelegate stays null and the root-view lookup in
     * onCreate ends in its catch.
     */
    private void injectReactDelegate() {
        try {
            Field field = ReactActivity.class.getDeclaredField("mDelegate");
            field.setAccessible(true);
            reactDelegate = createReactActivityDelegate();
            field.set(this, reactDelegate);
        } catch (Exception e) {
            Log.error("WacReactActivity", "inject delegate failed", e);
        }
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // Returns null when no module name is set.
        // All intent extras become launch options, including rn_module and rn_page.
        return TextUtils.isEmpty(moduleName) ? null : new WacReactActivityDelegate(this, moduleName);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("module", moduleName);
    }

    public Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    @Override
    public String getMainComponentName() {
        return moduleName;
    }

    @Override
    protected void onDestroy() {
        // Exceptions from super.onDestroy are swallowed so notifyDestroy still runs.
        try {
            super.onDestroy();
        } catch (Exception e) {

        }
        ReactActivityLifeCycleMonitor.getInstance().notifyDestroy(this);
    }

    private void applyStatusBarColor(int color) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect; below
        // API 21 nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Calls a static hasSmartBar method on android.os.Build by reflection; when that call fails,
     * Build.DEVICE "mx2" gives true and any other device gives false.
     */
    public boolean hasSmartBar() {
        try {
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            if (Build.DEVICE.equals("mx2")) {
                return true;
            } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                return false;
            }
        }
        return false;
    }
}
