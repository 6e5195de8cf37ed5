/*
 * Holds the finance SDK's process-wide static state: the application context, debug,
 * gesture-password and login flags, the main and fund sites, and four wrappers that forward to
 * host-supplied implementations. It also creates the SDK's fragments and builds the wacpay page
 * URLs opened through FinanceWebViewSDK. getAppContext works only after init, which sets the
 * initialized flag. The wrappers are final and created when the class loads, and their setters
 * only swap delegates, so references handed out earlier stay valid.
 */
package com.jalvotra.financessdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvotra.financessdk.app.fragment.FinanceFragment;
import com.jalvotra.financessdk.app.fragment.OtherFinanceFragment;
import com.jalvotra.financessdk.app.fragment.FinanceProductListFragment;
import com.jalvotra.financessdk.app.fragment.SdkAssetsFragment;
import com.jalvotra.financessdk.open.ActionRecord;
import com.jalvotra.financessdk.open.FinanceCallback;
import com.jalvotra.financessdk.open.UserToast;
import unnamed.DeviceUtils;
import com.jalvotra.financessdk.utils.MsgPackStorageUtils;
import com.jalvotra.financessdk.utils.StrUtils;
import com.jalvotra.financessdk.utils.StrongUtils;
import com.jalvotra.financessdk.wrap.ActionRecordWrap;
import com.jalvotra.financessdk.wrap.AppInfoExtractWrap;
import com.jalvotra.financessdk.wrap.FinanceCallbackWrap;
import com.jalvotra.financessdk.wrap.UserToastWrap;
import com.lanrovan.idl.client.RpcAppLocation;

public class JalvotraFundEnv {
    @SuppressWarnings("CanBeFinal")
    private static Context appContext;

    private static boolean debugMode = false;
    private static boolean gesturePasswordOpen = false;
    private static boolean loggedIn = false;
    private static TitleTheme titleTheme = TitleTheme.RED;

    private static boolean financeActivityHasBack = false;

    public static boolean isFinanceActivityHasBack() {
        return financeActivityHasBack;
    }

    public static void setFinanceActivityHasBack(boolean financeActivityHasBack) {
        JalvotraFundEnv.financeActivityHasBack = financeActivityHasBack;
    }

    public static Context getAppContext() {
        // Fails through StrongUtils.checkState until init has run.
        checkInitialized();
        return appContext;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setGesturePasswordOpen(boolean hasOpenGesturePassword) {
        gesturePasswordOpen = hasOpenGesturePassword;
    }

    public static boolean isGesturePasswordOpen() {
        return gesturePasswordOpen;
    }

    public static void setLoggedIn(boolean loginSuccessfully) {
        loggedIn = loginSuccessfully;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setMainSite(String mainSite) {
        // Besides keeping the URL here, the site is registered under both the finance and pay RPC
        // locations, so RPC calls follow a site change.
        JalvotraFundEnv.mainSite = mainSite;
        RpcAppLocation.put("finance", mainSite);
        RpcAppLocation.put("pay", mainSite);
    }

    public static String getMainSite() {
        return mainSite;
    }

    public static synchronized void init(Context context) {
        appContext = context;
        initialized = true;
    }

    public static synchronized void logout(Context context) {
        // A null context does nothing. Otherwise pending remote calls are cancelled, the profile
        // preferences are cleared and the position and trade list caches are deleted.
        if (context != null) {
            SDKGlobalConfig.reset(context);
            clearStorage();
        }
    }

    private static void clearStorage() {
        MsgPackStorageUtils.deleteCache("positionList");
        MsgPackStorageUtils.deleteCache("tradesListInfo");
    }

    public static synchronized void setUserToast(UserToast actuator) {
        userToastWrap.setDelegate(actuator);
    }

    public static synchronized void setFinanceCallback(FinanceCallback extract) {
        financeCallbackWrap.setDelegate(extract);
    }

    public static synchronized ActionRecord getActionRecord() {
        return actionRecordWrap;
    }

    public static synchronized UserToastWrap getUserToast() {
        return userToastWrap;
    }

    public static synchronized FinanceCallbackWrap getFinanceCallbackWrap() {
        return financeCallbackWrap;
    }

    public static synchronized AppInfoExtractWrap getAppInfoExtractWrap() {
        return appInfoExtractWrap;
    }

    /**
     * Static initializers run in textual order but before any static method, so these and mainSite
     * further down are ready before any caller uses them.
     */
    private static final ActionRecordWrap actionRecordWrap = new ActionRecordWrap();
    private static final UserToastWrap userToastWrap = new UserToastWrap();
    private static final AppInfoExtractWrap appInfoExtractWrap = new AppInfoExtractWrap();
    private static final FinanceCallbackWrap financeCallbackWrap = new FinanceCallbackWrap();

    private static boolean initialized = false;

    private static void checkInitialized() {
        StrongUtils.checkState(initialized, "Finance SDK must Initializer");
    }

    public static Fragment createSdkAssetsFragment() {
        return new SdkAssetsFragment();
    }

    public static Fragment createOtherFinanceFragment() {
        return new OtherFinanceFragment();
    }

    @Deprecated
    public static Fragment createPreviousSoldOutFragment() {
        return new FinanceProductListFragment();
    }

    public static Fragment createDefaultFinanceFragment() {
        return createFinanceFragment(0);
    }

    /**
     * The index is passed to FinanceFragment as the int argument "index"; the default fragment
     * uses 0.
     */
    public static Fragment createFinanceFragment(int index) {
        Fragment fragment = new FinanceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void openPasswordPage(Activity activity) {
        String returnUrl = getMainSite() + "/m/wacpay/pwd/index.htm?" +
            DeviceUtils.formatParam("back_url", "lanrovan://close") + "&app&lanrovanClientNav=0&" + DeviceUtils.getRequestQuery();

        FinanceWebViewSDK.start(activity, returnUrl);
    }

    public static void openBalancePage(Activity activity) {
        // Joins the balance URL and its query with "?": main site plus
        // /m/wacpay/balance/balance.htm, then the back_url parameter, lanrovanClientNav=0 and the
        // device query.
        String url = String.format("%s?%s", getMainSite() + "/m/wacpay/balance/balance.htm",
            DeviceUtils.formatParam("back_url", "lanrovan://close") + "&lanrovanClientNav=0&" + DeviceUtils.getRequestQuery());
        FinanceWebViewSDK.start(activity, url);
    }

    public static void openSxbPage(Activity activity) {
        String returnUrl = getMainSite() + "/m/wacpay/sxb/index.htm?needLogin&need_login=1&" +
            DeviceUtils.formatParam("back_url", "lanrovan://close") + "&lanrovanClientNav=0&" + DeviceUtils.getRequestQuery();
        FinanceWebViewSDK.start(activity, returnUrl);
    }

    public static void openHoldingPage(Activity activity) {
        String returnUrl = getMainSite() + "/m/wacpay/hqb/holding/index.htm?needLogin&need_login=1&" +
            DeviceUtils.formatParam("back_url", "lanrovan://close") + "&lanrovanClientNav=0&" + DeviceUtils.getRequestQuery();

        FinanceWebViewSDK.start(activity, returnUrl);
    }

    public static void openAccountPage(Activity activity) {
        StrongUtils.checkNotNull(activity, "activity must not be null");
        // The URL is the main site followed by the account path below.
        FinanceWebViewSDK.start(activity, getMainSite() + buildAccountPath());
    }

    private static String buildAccountPath() {
        return "/m/wacpay/account/index.htm?needlogin&need_login=1" +
            buildUrlParam("back_url", "lanrovan://close") +
            buildUrlParam("return_url", "lanrovan://close");
    }

    private static String buildUrlParam(String key, Object obj) {
        // Returns "" when the key or value is null or empty, and "&key=value" otherwise, so a
        // skipped parameter leaves no stray "&".
        if (obj == null || key == null) {
            return "";
        }
        String value = obj.toString();
        if (StrUtils.isEmpty(key) || StrUtils.isEmpty(value)) {
            return "";
        }
        return "&" + key + "=" + value;
    }

    public static String getFundSite() {
        return fundSite;
    }

    public static TitleTheme getTitleTheme() {
        return titleTheme;
    }

    private static String mainSite = "https://site.example";
    private static String fundSite = "https://fund.example";
}
