/*
 * Initialises the SDK in one fixed order. The base URL is set first, then the finance cache,
 * another SDK's initializer, FinanceSdk, model registration, the image loader, SdkCache and
 * deep-link routes, with Router last. The remaining static methods forward settings to FinanceSdk,
 * and debug mode also goes to two other components.
 */
package unnamed;

import android.content.Context;

import com.jalvotra.financessdk.router.Router;
import com.seltadex.sdk.SeltadexSdkInitializer;

public class SdkInitializer2 {
    public static void init(Context context, String baseUrl) {
        // The base URL and its RpcAppLocation entries are in place before any later step runs.
        setBaseUrl(baseUrl);
        FinanceCache.init(context);   //SDK相关的初始化
        SeltadexSdkInitializer.init(context);
        FinanceSdk.init(context);
        ModelRegistry.registerModels();
        ImageUtil.initImageLoader(context);
        // After this call SdkCache.setShownGuide can be used.
        SdkCache.init(context);
        DeepLinkRouter.registerRoutes();
        Router.init(context);
    }

    public static void setBaseUrl(String baseUrl) {
        FinanceSdk.setBaseUrl(baseUrl);
    }

    /**
     * Toggles debug mode in three places at once: the other SDK, FinanceSdk and Logger3.
     */
    public static void setDebugMode(boolean enabled) {
        SeltadexSdkInitializer.enableDebugMode(enabled);
        FinanceSdk.setDebugMode(enabled);
        Logger3.setEnabled(enabled);
    }

    public static void setLogEnabled(boolean enabled) {
        FinanceSdk.setLogEnabled(enabled);
    }

    public static void setStatisticsReporter(StatisticsReporter listener) {
        FinanceSdk.setStatisticsReporter(listener);
    }

    public static void setTrackListener(TrackListener listener) {
        FinanceSdk.setTrackListener(listener);
    }

    public static void setContextHelper(ContextHelper listener) {
        FinanceSdk.setContextHelper(listener);
    }

    public static void setTestMode(boolean mode) {
        FinanceSdk.setTestMode(mode);
    }
}
