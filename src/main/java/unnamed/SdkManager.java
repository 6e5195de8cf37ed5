/*
 * Process-wide singleton that holds the host Application, HostConfig and ReportListener and owns
 * the loaded SdkModules. init must run before loadComponents, because each module receives those
 * three values when initialized. start and stop then fan out to every loaded module. App metadata
 * and ids are fetched lazily through AppInfoUtils and cached in fields, with failures sent to the
 * listener.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SdkManager {
    private Application app;
    private HostConfig config;
    private ReportListener callback;
    private static final SdkManager instance = new SdkManager();
    private int versionCode;
    private String versionName;
    private String channel;
    private Map<String, String> extraParams;
    private boolean cacheEnabled = false; // 默认不缓存
    private String deviceId;

    /**
     * A static set, so the order of iteration in start and stop is not defined, and modules equal
     * under equals and hashCode are kept once.
     */
    private static final HashSet<SdkModule> components = new HashSet<SdkModule>();

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Application context, HostConfig config, ReportListener callback) {
        this.app = context;
        this.config = config;
        this.callback = callback;
    }

    /**
     * Instantiates the factory through its no-argument constructor. A factory or module that
     * throws is printed and skipped, and a null module is ignored, so one bad entry does not stop
     * the rest.
     */
    private void loadComponent(Class<? extends ModuleFactory> factoryClass) {
        if (factoryClass != null) {
            try {
                SdkModule component = factoryClass.newInstance().createModule();
                if (component != null) {
                    // Initialize runs before attach, and the module is added only after both
                    // succeed.
                    component.initialize(app, config, callback);
                    component.attach(app);
                    components.add(component);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void loadComponents(List<Class<? extends ModuleFactory>> factoryClasses) {
        if (factoryClasses != null) {
            for (Class<? extends ModuleFactory> item : factoryClasses) {
                loadComponent(item);
            }
        }
    }

    public Context getContext() {
        return app;
    }

    public HostConfig getConfig() {
        return config;
    }

    public ReportListener getCallback() {
        return callback;
    }

    public int getVersionCode() {
        // Only a positive value counts as cached, so a result of 0 is fetched again on every call.
        if (versionCode > 0) {
            return versionCode;
        } else {
            try {
                // The value comes from the PLATFORM manifest metadata read by
                // AppInfoUtils.getPlatform.
                versionCode = AppInfoUtils.getPlatform(app);
            } catch (Throwable t) {
                if (callback != null) {
                    callback.reportError(t);
                }
            }
            return versionCode;
        }
    }

    public String getVersionName() {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        } else {
            try {
                versionName = AppInfoUtils.getVersionName(app);
            } catch (Throwable t) {
                if (callback != null) {
                    callback.reportError(t);
                }
                // The fallback text is returned but not stored, so the next call retries the
                // lookup.
                return "unknow";
            }
            return versionName;
        }
    }

    public String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        } else {
            try {
                channel = AppInfoUtils.getMarketCode(app);
            } catch (Throwable t) {
                if (callback != null) {
                    callback.reportError(t);
                }
                return "unknow";
            }
            return channel;
        }
    }

    public Map<String, String> getHeaders() {
        // Cached URL parameters are merged over extraParams and written back; when extraParams is
        // null a fresh map is built.
        return UrlCache.mergeCache(app, extraParams);
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            // Resolved once per process here; AppInfoUtils persists it, so the same id survives
            // restarts.
            deviceId = AppInfoUtils.getDeviceId2(app);
        }
        return deviceId;
    }

    public void start() {
        // Only modules that loaded successfully take part.
        for (SdkModule component : components) {
            component.start();
        }
    }

    public void stop() {
        for (SdkModule component : components) {
            component.stop();
        }
    }
}
