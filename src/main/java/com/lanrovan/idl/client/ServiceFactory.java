/*
 * Creates and caches one dynamic proxy per RPC client interface, each backed by an RpcCall that
 * carries the interface's @AppName value.
 */
package com.lanrovan.idl.client;

import com.lanrovan.idl.AppName;
import com.lanrovan.idl.service.SClient;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ServiceFactory {

    private static final ConcurrentMap<Class<?>, Object> proxyCache = new ConcurrentHashMap<>();

    private ServiceFactory() {

    }

    public static <T> T get(Class<T> clazz) {
        // The whole lookup runs under a lock, so two threads never create separate proxies for the
        // same interface.
        synchronized (proxyCache) {
            Object proxy = proxyCache.get(clazz);
            if (proxy == null) {

                if (!clazz.isInterface()) {
                    throw new IllegalArgumentException("Not a interface: " + clazz);
                } else if (!SClient.class.isAssignableFrom(clazz)) {
                    throw new IllegalArgumentException("Not a RPC client interface: " + clazz);
                }

                AppName appName = clazz.getAnnotation(AppName.class);

                // A missing @AppName is not rejected here; it surfaces on the first call, when
                // RpcCall.url throws and the callback's caught receives the exception.
                String appNameOfDev = appName != null ? appName.value() : null;

                proxy = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new RpcCall(appNameOfDev));

                proxyCache.put(clazz, proxy);
            }
            return clazz.cast(proxy);
        }
    }
}
