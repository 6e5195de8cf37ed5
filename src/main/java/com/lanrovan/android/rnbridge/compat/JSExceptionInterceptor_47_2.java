/*
 * Wraps the DevSupportManager held by React Native's ExceptionsManagerModule so that JS errors
 * reach a callback supplied by the caller. inject reads the module's private mDevSupportManager
 * field by reflection, keeps the original as proxy and puts this object in its place. Every
 * interface method forwards to that proxy except two: showNewJSError formats the error and hands
 * the text to the callback, and getDevSupportEnabled reports true. inject must run before any
 * forwarded method is called, because proxy is null until then.
 */
package com.lanrovan.android.rnbridge.compat;

import android.support.annotation.Keep;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.devsupport.interfaces.DevOptionHandler;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.devsupport.interfaces.PackagerStatusCallback;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.facebook.react.modules.core.ExceptionsManagerModule;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import com.facebook.react.util.JSStackTrace;

import java.io.File;
import java.lang.reflect.Field;

import javax.annotation.Nullable;

import rx.functions.Func1;

@Keep
public class JSExceptionInterceptor_47_2 implements DevSupportManager {
    /**
     * The manager that was installed before inject; null until inject reaches the assignment.
     */
    private DevSupportManager proxy;
    private Func1<String, Void> showNewJSErrorCallback;

    /**
     * 用当前对象替换ExceptionsManagerModule中的DevSupportManager
     */
    public void inject(ReactContext currentContext) {
        // getDeclaredField searches only the module's runtime class, so that class itself must
        // declare mDevSupportManager.
        ExceptionsManagerModule exceptionsManagerModule = currentContext.getNativeModule(ExceptionsManagerModule.class);
        // replace devManager
        try {
            Field devManagerF = exceptionsManagerModule.getClass().getDeclaredField("mDevSupportManager");
            devManagerF.setAccessible(true);
            DevSupportManager orig = (DevSupportManager) devManagerF.get(exceptionsManagerModule);
            // The original is saved before the swap, so forwarded calls still reach it.
            proxy = orig;
            devManagerF.set(exceptionsManagerModule, this);
        } catch (Exception e) {
            // Reflection failures are wrapped in an unchecked exception and passed to the caller.
            throw new RuntimeException("failed to inject devManager", e);
        }
    }

    public JSExceptionInterceptor_47_2(Func1<String, Void> showNewJSError) {
        showNewJSErrorCallback = showNewJSError;
    }

    @Override
    public void handleException(Exception e) {
        proxy.handleException(e);
    }

    @Override
    public void showNewJavaError(String message, Throwable throwable) {
        proxy.showNewJavaError(message, throwable);
    }

    @Override
    public void addCustomDevOption(String optionName, DevOptionHandler optionHandler) {
        proxy.addCustomDevOption(optionName, optionHandler);
    }

    @Override
    public void showNewJSError(String message, ReadableArray details, int errorCookie) {
        // 把错误格式化后交给回调处理
        String exception = JSStackTrace.format(message, details);
        showNewJSErrorCallback.call(exception);
    }

    @Override
    public void updateJSError(String message, ReadableArray details, int errorCookie) {
        // Updates to an existing JS error go to the original manager, not to the callback.
        proxy.updateJSError(message, details, errorCookie);
    }

    @Override
    public void hideRedboxDialog() {
        proxy.hideRedboxDialog();
    }

    @Override
    public void showDevOptionsDialog() {
        proxy.showDevOptionsDialog();
    }

    @Override
    public void setDevSupportEnabled(boolean isDevSupportEnabled) {
        // The setting is forwarded, but getDevSupportEnabled below still returns true.
        proxy.setDevSupportEnabled(isDevSupportEnabled);
    }

    @Override
    public boolean getDevSupportEnabled() {
        // Reports dev support as enabled regardless of the proxy's own setting.
        return true;
    }

    @Override
    public DeveloperSettings getDevSettings() {
        return proxy.getDevSettings();
    }

    @Override
    public void onNewReactContextCreated(ReactContext reactContext) {
        proxy.onNewReactContextCreated(reactContext);
    }

    @Override
    public void onReactInstanceDestroyed(ReactContext reactContext) {
        proxy.onReactInstanceDestroyed(reactContext);
    }

    @Override
    public String getSourceMapUrl() {
        return proxy.getSourceMapUrl();
    }

    @Override
    public String getSourceUrl() {
        return proxy.getSourceUrl();
    }

    @Override
    public String getJSBundleURLForRemoteDebugging() {
        return proxy.getJSBundleURLForRemoteDebugging();
    }

    @Override
    public String getDownloadedJSBundleFile() {
        return proxy.getDownloadedJSBundleFile();
    }

    @Override
    public boolean hasUpToDateJSBundleInCache() {
        return proxy.hasUpToDateJSBundleInCache();
    }

    @Override
    public void reloadSettings() {
        proxy.reloadSettings();
    }

    @Override
    public void handleReloadJS() {
        proxy.handleReloadJS();
    }

    @Override
    public void reloadJSFromServer(String bundleURL) {
        proxy.reloadJSFromServer(bundleURL);
    }

    @Override
    public void isPackagerRunning(PackagerStatusCallback callback) {
        proxy.isPackagerRunning(callback);
    }

    @Override
    @Nullable
    public File downloadBundleResourceFromUrlSync(String resourcePath, File outputFile) {
        return proxy.downloadBundleResourceFromUrlSync(resourcePath, outputFile);
    }

    @Override
    @Nullable
    public String getLastErrorTitle() {
        return proxy.getLastErrorTitle();
    }

    @Override
    @Nullable
    public StackFrame[] getLastErrorStack() {
        return proxy.getLastErrorStack();
    }
}
