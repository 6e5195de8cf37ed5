/*
 * Sets up analytics for the app: init registers a SessionTracker for activity lifecycle events,
 * opens the shared PointDatabase and turns on the BI, Flurry and Gardevia trackers depending on
 * its arguments. Events are then fanned out, with integer ids going to BiTracker and then, once
 * MessageCache has turned them into names, to the Flurry, Gardevia and Stats trackers along with
 * string events. The context and host configuration come from SdkManager, which must be ready
 * before init.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public final class PointSdk {
    public static boolean enabled = true;
    private static PointDatabase config;

    public static Context getContext() {
        return SdkManager.getInstance().getContext();
    }

    public static HostConfig getAppInfo() {
        return SdkManager.getInstance().getConfig();
    }

    public static PointDatabase getConfig() {
        return config;
    }

    public static DataManager getDataManager() {
        return DataManager.getInstance();
    }

    public static void init(boolean useBi, String FaKey, String PointKey) {


        // The SDK context must be the Application, and each call to init registers one more
        // SessionTracker.
        Application application = (Application)getContext();
        application.registerActivityLifecycleCallbacks(new SessionTracker());


        // The database object is created on the first init and kept across later calls.
        if (config == null) {
            config = new PointDatabase(SdkManager.getInstance().getContext(), "lib.point", 2);
        }

        if (useBi) {
            initBI();
        }

        // An empty key skips that tracker, so the empty-key checks inside initFlurry and initPoint
        // cannot fire when called from here.
        if(PackageUtil.isNotEmpty(FaKey)){
            initFlurry(FaKey);
        }

        if(PackageUtil.isNotEmpty(PointKey)){
            initPoint(PointKey);
        }
    }

    private static void initPoint(String appKey) {
        if (PackageUtil.isEmpty((CharSequence) appKey)) {
            throw new NullPointerException("appKey not null!");
        }
        GardeviaTracker.getInstance().setConfig(new GardeviaConfig(appKey, true));
        Session.setDebugMode(SdkManager.getInstance().getConfig().isDebug());
        Session.initialize(SdkManager.getInstance().getContext());
        // The device id is set before the first event, which sends the channel under the app key.
        Session.setDeviceId(SdkManager.getInstance().getContext(), SdkManager.getInstance().getDeviceId());
        Session.trackEvent(appKey, SdkManager.getInstance().getChannel());
        Logger.debug("PointSDK", "Gardevia initialize！！");

    }

    private static void initFlurry(String appKey) {
        if (PackageUtil.isEmpty((CharSequence) appKey)) {
            throw new NullPointerException("appKey not null!");
        }
        FlurryAgent.init(SdkManager.getInstance().getContext(), appKey);
        FlurryAgent.setReportLocation(false);
        // Flurry captures uncaught exceptions only when the host config is not in debug mode.
        FlurryAgent.setCaptureUncaughtExceptions(!SdkManager.getInstance().getConfig().isDebug());
        FlurryTracker.getInstance().setConfig(new FlurryConfig(appKey, true));
        Logger.debug("PointSDK", "Flurry initialize！！");
    }

    private static void initBI() {
        BiTracker.getInstance().setConfig(new BiConfig(true));

        Logger.debug("PointSDK", "BI initialize！！");
    }

    public static void trackEvent(int id) {
        trackEvent(id, null);
    }

    public static void trackEvent(int id, String eventDescription) {
        BiTracker.getInstance().trackEvent(id, eventDescription);
        // An id with no stored name reaches the named trackers as its decimal string.
        trackEvent(MessageCache.getMessage(id), eventDescription);
    }

    public static void trackEvent(String eventName) {
        // A missing description is sent as an empty string here, but as null from trackEvent(int).
        trackEvent(eventName, "");
    }

    public static void trackEvent(String eventName, String eventDescription) {
        FlurryTracker.getInstance().trackEvent(eventName, eventDescription);
        GardeviaTracker.getInstance().trackEvent(eventName, eventDescription);
        StatsTracker.getInstance().trackEvent(eventName, eventDescription);
    }

    public static void trackEvent(String eventName, Map<String, String> eventParams) {
        FlurryTracker.getInstance().trackEvent(eventName, eventParams);
        GardeviaTracker.getInstance().trackEvent(eventName, eventParams);
        StatsTracker.getInstance().trackEvent(eventName, eventParams);
    }
}
