/*
 * Holds SDK-wide static state: the application context, mode flags, the base URL, and proxy
 * objects for statistics, tracking and lifecycle listeners. init must run before getAppContext, or
 * checkInitialized fails through IoUtil.checkState. The base URL feeds each open* launcher. Each
 * launcher appends a page path and query parameters to it and starts WebBaseActivity with the
 * result as from_url. The fragment factories return a new instance on every call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.activity.WebBaseActivity;
import com.jalvotra.financessdk.app.fragment.OtherFinanceFragment;
import com.jalvotra.financessdk.app.fragment.PreviousSoldOutFragment;
import com.jalvotra.financessdk.app.fragment.SdkAssetsFragment;
import com.lanrovan.idl.client.RpcAppLocation;

public class FinanceSdk {
    private static Context appContext;
    private static boolean debugMode = false;
    private static boolean testMode = false;
    private static boolean releaseMode = false;
    private static boolean logEnabled = false;

    private static final LogProxy logProxy = new LogProxy();
    private static final ToastProxy toastProxy = new ToastProxy();
    private static final AppInfoProxy appInfoProxy = new AppInfoProxy();
    private static final LifecycleDispatcher2 lifecycleDispatcher = new LifecycleDispatcher2();

    private static boolean initialized = false;
    /**
     * Default used until setBaseUrl replaces it; the open* methods read it each time they build a
     * URL.
     */
    private static String baseUrl = "https://finance.example";

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean logEnabled) {
        FinanceSdk.logEnabled = logEnabled;
    }

    public static Context getAppContext() {
        checkInitialized();
        return appContext;
    }

    public static void setDebugMode(boolean debugMode) {
        FinanceSdk.debugMode = debugMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean testMode) {
        FinanceSdk.testMode = testMode;
    }

    public static boolean isReleaseMode() {
        return releaseMode;
    }

    public static void setReleaseMode(boolean releaseMode) {
        FinanceSdk.releaseMode = releaseMode;
    }

    /**
     * Returns the release flag; there is no separate enabled flag.
     */
    public static boolean isEnabled() {
        return releaseMode;
    }

    public static void setBaseUrl(String baseUrl) {
        FinanceSdk.baseUrl = baseUrl;
        // Registers the same URL under both the finance and pay keys, so both resolve to one host
        // after each change.
        RpcAppLocation.put("finance", baseUrl);
        RpcAppLocation.put("pay", baseUrl);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Stores the context as given, with no null check. A second call replaces it, and the
     * initialized flag stays true from then on.
     */
    public static synchronized void init(Context context) {
        appContext = context;
        initialized = true;
    }

    /**
     * A null context returns without touching anything. Otherwise the service locator is reset
     * before the two cached lists are deleted.
     */
    public static synchronized void clearCaches(Context context) {
        if (context == null) {
            return;
        }
        ServiceLocator2.reset(context);
        checkCaches();
    }

    private static void checkCaches() {
        MessagePackCache.delete("positionList");
        MessagePackCache.delete("tradesListInfo");
    }

    /**
     * The three setters hand the listener to a long-lived proxy object. The matching getters
     * return that proxy rather than the listener itself.
     */
    public static synchronized void setStatisticsReporter(StatisticsReporter listener) {
        logProxy.setDelegate(listener);
    }

    public static synchronized void setTrackListener(TrackListener listener) {
        toastProxy.setSink(listener);
    }

    public static synchronized void setContextHelper(ContextHelper listener) {
        lifecycleDispatcher.setListener(listener);
    }

    public static synchronized StatisticsReporter getStatisticsReporter() {
        return logProxy;
    }

    public static synchronized TrackListener getTrackListener() {
        return toastProxy;
    }

    public static synchronized LifecycleDispatcher2 getLifecycleDispatcher() {
        return lifecycleDispatcher;
    }

    public static synchronized AppInfoProxy getAppInfoProxy() {
        return appInfoProxy;
    }

    /**
     * Throws through IoUtil.checkState with the given message when init has not been called.
     */
    private static void checkInitialized() {
        IoUtil.checkState(initialized, "Finance SDK must Initializer");
    }

    public static Fragment createSdkAssetsFragment() {
        return new SdkAssetsFragment();
    }

    public static Fragment createOtherFinanceFragment() {
        return new OtherFinanceFragment();
    }

    @Deprecated
    public static Fragment createPreviousSoldOutFragment() {
        return new PreviousSoldOutFragment();
    }

    /**
     * Builds a fresh runner per call, adds the account operation before the source-token
     * operation, and starts it with the caller's callback.
     */
    public static void registerInterceptors(Operation.OperationCallback callback) {
        SequentialOperationRunner runner = new SequentialOperationRunner();
        runner.add(new UserAccountOperation());
        runner.add(new UserSourceTokenOperation());
        runner.start(callback);
    }

    /**
     * 支付密码
     */
    public static void openPayPassword(Activity activity) {
        // Result is base URL + pay-password path + back_url parameter + the app and nav flags +
        // the device request query. Unlike the other launchers it passes no title extras.
        StringBuilder url = new StringBuilder();
        url.append(FinanceSdk.getBaseUrl())
                .append("/m/pay/pwd/index.htm?")
                .append(DeviceUtils.formatParam("back_url", (Object) "example://close")).append("&app&lanrovanClientNav=0&")
                .append(DeviceUtils.getRequestQuery());
        Intent intent = IntentUtils2.createIntent(activity, WebBaseActivity.class);
        intent.putExtra("from_url", url.toString());
        activity.startActivity(intent);
    }

    /**
     * 余额
     */
    public static void openBalance(Activity activity) {
        // Passes a fixed title from resources plus not_use_web_title=true alongside the balance
        // page URL.
        Intent intent = IntentUtils2.createIntent(activity, WebBaseActivity.class);
        intent.putExtra("title", activity.getString(R.string.fin_sdk_balance));
        intent.putExtra("not_use_web_title", true);
        intent.putExtra("from_url", getBaseUrl() +
                "/m/pay/balance/balance.htm?" +
                DeviceUtils.formatParam("back_url", (Object) "example://close") + "&lanrovanClientNav=0&" +
                DeviceUtils.getRequestQuery());
        activity.startActivity(intent);
    }

    /**
     * 余额产品
     */
    public static void openBalanceProduct(Activity activity) {
        Intent intent = IntentUtils2.createIntent(activity, WebBaseActivity.class);
        intent.putExtra("title", activity.getString(R.string.fin_sdk_balance_product));
        intent.putExtra("not_use_web_title", true);
        // Same pattern as openBalance, but the query also carries needLogin and need_login=1
        // before back_url.
        intent.putExtra("from_url", getBaseUrl() +
                "/m/pay/sxb/index.htm?needLogin&need_login=1&" +
                DeviceUtils.formatParam("back_url", (Object) "example://close") + "&lanrovanClientNav=0&" +
                DeviceUtils.getRequestQuery());
        activity.startActivity(intent);
    }

    /**
     * 活期宝余额产品
     */
    public static void openHuoqibaoBalance(Activity activity) {
        Intent intent = IntentUtils2.createIntent(activity, WebBaseActivity.class);
        intent.putExtra("title", activity.getString(R.string.fin_sdk_huoqibao_balance_product));
        intent.putExtra("not_use_web_title", true);
        // Same as openBalanceProduct, pointing at the holding page path with its own title
        // resource.
        intent.putExtra("from_url", getBaseUrl() +
                "/m/pay/hqb/holding/index.htm?needLogin&need_login=1&" +
                DeviceUtils.formatParam("back_url", (Object) "example://close") + "&lanrovanClientNav=0&" +
                DeviceUtils.getRequestQuery());
        activity.startActivity(intent);
    }
}
