/*
 * Builds RxJava Observables for the app's remote calls on top of BBSRemoteClient's query and
 * JSON-post helpers: update info, the app menu and the launch popup. Each response string passes
 * checkResponseCode before Gson maps it to a data class, except update info, which UpDateData
 * parses itself. downloadFile instead queues a raw-byte DownloadRequest on the shared Volley
 * queue.
 */
package com.lanrovan.community.remote;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrovan.android.bbs.lib.profession.config.BBSHostConfig;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.community.remote.vo.AppMenuData;
import com.lanrovan.community.remote.vo.LaunchAdData;
import com.lanrovan.community.remote.vo.UpDateData;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class RemoteClient extends BBSRemoteClient{

    /**
     * The host is read once when the class is initialized, so these URLs keep that host even if
     * the configured host changes later.
     */
    private static final String ACTIVATE_POPUP_URL = BBSHostConfig.getBbsHost() + "/api2/toast/get_activate_popup_info";
    private static final String LOGIN_POPUP_URL = BBSHostConfig.getBbsHost() + "/api2/toast/get_login_popup_info";
    private final static String APP_MENU_URL = BBSHostConfig.getBbsHost() + "/api2/switch/app_menu_c";

    public static Observable<UpDateData> fetchUpdateInfo() {

        String url = BBSHostConfig.getUpgradeUrl();
        return getQueryObservable(url, null, null)
                .map((String s)->{
                    return UpDateData.parseResponse(s);
                });
    }

    public static Observable<AppMenuData> fetchAppMenu() {
        // The casts on the null arguments choose which postJsonObservable overload is called.
        return postJsonObservable(APP_MENU_URL, (Map<String, String>) null, (Map<String, String>) null, (String) null)
                .map((String response) -> {
                    return parseReplyThread(response);
                });
    }

    static AppMenuData parseReplyThread(String s) {
        checkResponseCode(s);
        return getGson().fromJson(s, AppMenuData.class);
    }

    public static Observable<LaunchAdData> fetchLaunchAd(boolean isActivate) {
        Observable<LaunchAdData> launchAdDataObservable;
        // Activation sends the market code from SDKManager as the mc query parameter; the login
        // popup query passes null in its place.
        if (isActivate) {
            Map<String, String> params = new HashMap<>();
            params.put("mc", SDKManager.getInstance().getMarketCode());
            launchAdDataObservable = getQueryObservable(ACTIVATE_POPUP_URL, null, params).map((String s) -> {
                return parseLikeState(s);
            });
        } else {
            launchAdDataObservable = getQueryObservable(LOGIN_POPUP_URL, null, null).map((String s) -> {
                return parseVisitHistory(s);
            });
        }
        return launchAdDataObservable;
    }

    static LaunchAdData parseLikeState(String s) {
        checkResponseCode(s);
        return getGson().fromJson(s, LaunchAdData.class);
    }

    /**
     * Parses exactly as parseLikeState does, so both popup paths yield the same LaunchAdData
     * shape.
     */
    static LaunchAdData parseVisitHistory(String s) {
        checkResponseCode(s);
        return getGson().fromJson(s, LaunchAdData.class);
    }

    public static void downloadFile(String url, Response.Listener<byte[]> listener) {
        DownloadRequest request = new DownloadRequest(url, listener, error -> logError(error));
        // Failures go to logError; successful bytes reach the listener through DownloadRequest.
        VolleyTools.getDefaultRequestQueue().add(request);
    }

    private static void logError(VolleyError error) {

    }
}
