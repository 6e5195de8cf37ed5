/*
 * Builds an ExceptionsManagerModule and serves it from a React context whose getNativeModule
 * returns it for any type. ExceptionsManagerModuleCompat then installs its interceptor there. A
 * soft report must return normally, while a fatal one must come back as a JavascriptException
 * whose message starts with the bundle facts and carries the JS message and stack frames.
 */
package com.lanrovan.android.rn.bridge;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.JavascriptException;
import com.facebook.react.devsupport.DisabledDevSupportManager;
import com.facebook.react.modules.core.ExceptionsManagerModule;
import com.lanrovan.android.rn.bridge.compat.ExceptionsManagerModuleCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * JS errors that RN's ExceptionsManager receives once the bridge has put its interceptor in
 * (what WacReactNativeHost does for each new React context): fatal ones are rethrown with the
 * bundle facts, soft ones only logged.
 */
@RunWith(RobolectricTestRunner.class)
public class JSExceptionTest {

    @Test
    public void fatalJsErrorIsRethrownWithBundleFactsAndSoftOneIsNot() {
        final ExceptionsManagerModule exceptions = new ExceptionsManagerModule(new DisabledDevSupportManager());
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication()) {
            @Override
            public <T extends NativeModule> T getNativeModule(Class<T> type) {
                // Every lookup gets this module, so the interceptor attaches to exactly the
                // instance the test calls.
                return type.cast(exceptions);
            }
        };
        ExceptionsManagerModuleCompat.injectExceptionInterceptor(context);
        JavaOnlyArray stack = JavaOnlyArray.of(JavaOnlyMap.of("methodName", "render", "file", "sdk.bundle",
                "lineNumber", 12, "column", 4));

        // If the soft report threw, the test would stop here before reaching the fatal case.
        exceptions.reportSoftException("warning only", stack, 1);
        try {
            exceptions.reportFatalException("undefined is not an object", stack, 2);
            fail("a fatal JS error must reach the crash reporter");
        } catch (JavascriptException e) {
            // The message opens with a JSON block of bundle facts, followed by the error text and
            // the frames written as method@location.
            assertTrue(e.getMessage().startsWith("rnbridge error occurs at {\"RNVersion\":\"0.47.2\""));
            assertTrue(e.getMessage().contains("undefined is not an object"));
            assertTrue(e.getMessage().contains("render@"));
        }
    }
}
