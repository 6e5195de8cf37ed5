package com.lanrovan.android.configsdk;

import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/**
 * Test helper: gives SDKManager a signed-out host when the Application gave none, as a host does
 * before the router and config SDKs start.
 */
public final class RouterHost {
    private RouterHost() {
    }

    public static void ensure() {
        if (SDKManager.getInstance().getExtractor() != null) {
            return;
        }
        Object host = Proxy.newProxyInstance(RouterHost.class.getClassLoader(),
                new Class<?>[]{HostInfoExtractor.class, HostInfoUpdater.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == String.class ? "" : null;
                });
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication(), (HostInfoExtractor) host, (HostInfoUpdater) host);
    }
}
