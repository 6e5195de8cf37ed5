/*
 * The single setup entry point for the finance SDK. It sets the main site, then initializes
 * caches, the environment, models, the image loader, preferences, link callbacks and the router,
 * and registers tracking events. The remaining static setters forward host configuration to
 * JalvotraFundEnv.
 */
package com.jalvotra.financessdk;

import android.content.Context;

import com.jalvotra.financessdk.manager.CacheManager;
import com.jalvotra.financessdk.manager.FinanceLinkManager;
import com.jalvotra.financessdk.open.FinanceCallback;
import com.jalvotra.financessdk.open.UserToast;
import com.jalvotra.financessdk.router.Router;
import com.jalvotra.financessdk.utils.SDKLog;
import com.jalvotra.point.PointRouter;

import unnamed.FinanceCache;
import unnamed.ImageUtil;
import unnamed.ModelRegistry;
import unnamed.SdkCache;

public class JalvotraFundInitializer {

    /**
     * The site is set first so later steps see it. JalvotraFundEnv.init must run before any
     * getAppContext call. JalvotraSdkCaches.init must run before its getters, whose preferences are
     * null until then.
     */
    public static void init(Context context, String domainUrl) {
        // Besides storing the URL, this registers it for the finance and pay RPC locations.
        setMainSite(domainUrl);

        CacheManager.init(context);
        FinanceCache.init(context);
        JalvotraFundEnv.init(context);
        ModelRegistry.registerModels();
        ImageUtil.initImageLoader(context);
        JalvotraSdkCaches.init(context);
        SdkCache.init(context);
        FinanceLinkManager.registerCallbacks();
        Router.init(context);

        // Registration comes last, after the router and caches are ready.
        registerPointEvents();
    }

    /**
     * Registers each numeric tracking id with its event name for PointRouter. The pairs must stay
     * matched, because the id is what gets registered for each name.
     */
    private static void registerPointEvents() {
        PointRouter.register(50402, "client_recommend_headline_click");
        PointRouter.register(50401, "client_recommend_member_click");
        PointRouter.register(50400, "client_recommend_tab_enter");

        PointRouter.register(5930, "PositionEntry");
        PointRouter.register(5931, "PositionTransactionRecordClick");
        PointRouter.register(5957, "PositionEarningsYesterdayClick");
        PointRouter.register(5958, "PositionAccumulatedIncomeClick");
        PointRouter.register(5934, "PositionNoticeClick");
        PointRouter.register(50500, "PositionWeChatBindEntry");


        PointRouter.register(50501, "PositionWeChatBindClick");
        PointRouter.register(50502, "PositionWeChatBindCloseClick");

        PointRouter.register(5946, "FixedPositionEntry");
        PointRouter.register(5947, "FixedPositionReservationRecordClick");
        PointRouter.register(5948, "FixedPositionProductClick");
        PointRouter.register(5955, "FinancialGoldPositionFinancialGoldClick");
    }

    public static void setMainSite(String domainUrl) {
        // Forwards to JalvotraFundEnv, which also updates the RPC locations; it can be called
        // again after init to switch sites.
        JalvotraFundEnv.setMainSite(domainUrl);
    }

    /**
     * Switches SDK logging together with the debug flag. Calling JalvotraFundEnv.setDebugMode
     * directly leaves logging unchanged.
     */
    public static void setDebugMode(boolean enable) {
        JalvotraFundEnv.setDebugMode(enable);
        SDKLog.setEnabled(enable);
    }

    public static void setGesturePasswordOpen(boolean isOpen) {
        JalvotraFundEnv.setGesturePasswordOpen(isOpen);
    }

    public static void setUserToast(UserToast userToast) {
        JalvotraFundEnv.setUserToast(userToast);
    }

    public static void setFinanceCallback(FinanceCallback financeCallback) {
        // Replaces the delegate inside the existing wrapper, so code already holding the wrapper
        // picks up the new callback.
        JalvotraFundEnv.setFinanceCallback(financeCallback);
    }

    public static void setFinanceActivityHasBack(boolean isVisible) {
        JalvotraFundEnv.setFinanceActivityHasBack(isVisible);
    }
}
