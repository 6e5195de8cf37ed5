/*
 * Eager singleton that owns the one RouterConfigLoader and the chosen environment. register
 * attaches a ForegroundListener to the application, which calls load on each return to the
 * foreground. load builds the loader from SdkManager settings on first use, then asks it to fetch.
 */
package unnamed;

import android.app.Application;

import com.lanrovan.android.trinityconfig.vo.RouterConfigRequest;

import java.util.List;

public class RouterConfigManager {
    public enum Environment2 {
        production, staging, test
    }

    private static RouterConfigManager INSTANCE = new RouterConfigManager();

    private Environment2 environment;
    private RouterConfigApi callback;
    private RouterConfigLoader loader;

    private RouterConfigManager() {
        environment = Environment2.production;
        callback = new RouterConfigApi();
    }

    public static RouterConfigManager getInstance() {
        return INSTANCE;
    }

    public void register() {
        Application application = (Application) SdkManager.getInstance().getContext();
        // The SDK context must be the Application itself, or the cast above fails.
        application.registerActivityLifecycleCallbacks(new ForegroundListener());
    }

    /**
     * Takes effect only if set before the first load, because the environment name is copied into
     * the params when the loader is built.
     */
    public void setEnvironment(Environment2 env) {
        this.environment = env;
    }

    void load() {
        if (loader == null) {
            String platform = String.valueOf(SdkManager.getInstance().getVersionCode());
            RouterConfigRequest.Param param = null;
            // A failure is printed and the loader is still built: with null params if buildParam
            // threw, or with params lacking env if getEnvironmentName threw. The loader is cached,
            // so later loads keep those params.
            try {
                param = RouterConfigLoader.buildParam(SdkManager.getInstance().getConfig(), DeviceInfoUtils.getDeviceInfo(),
                        SdkManager.getInstance().getChannel(), SdkManager.getInstance().getDeviceId());
                param.env = getEnvironmentName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<String> moduleStrings = NeutronFileUtils.readNeutronFiles(SdkManager.getInstance().getContext());
            List<RouterConfigRequest.Module> modules = RouterConfigLoader.parseModules(moduleStrings);
            loader = new RouterConfigLoader(platform, param, modules);
        }

        loader.fetch(SdkManager.getInstance().getContext(), callback);
    }

    private String getEnvironmentName() {
        // Non-debug builds always report production, whatever setEnvironment chose.
        if (!SdkManager.getInstance().getConfig().isDebug()) {
            return "production";
        }

        return environment == Environment2.staging ? "staging" : (environment == Environment2.test ? "test" : "production");
    }
}
