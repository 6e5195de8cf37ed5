package com.lanrovan.android.bbs.lib.profession;

import android.app.Activity;

import com.google.gson.Gson;
import com.lanrovan.android.bbs.lib.profession.share.BBSShareJsonData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLibNeutronUtils;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;

/**
 * The pages of other SDKs (sign-in, share) and of the forum's RN part that the library opens
 * through Neutron routes.
 */
public class BBSLibNeutronLaunchUtils {

    /**
     * The login page; the callback gets its result ({"status":"success"} once signed in).
     */
    public static <T> void launchLogin(Activity activity, INeutronCallBack<T> callBack) {
        NeutronManage.getInstance().route(BBSLibNeutronUtils.openBundle(activity, "nt://sdk-user/login", callBack));
    }

    public static void launchLogout(Activity activity) {
        NeutronManage.getInstance().route(BBSLibNeutronUtils.openBundle(activity, "nt://sdk-user/logout"));
    }

    /**
     * The @-picker; the chosen user comes back through the RN bridge's "BBSAtUser".
     */
    public static void launchAt(Activity activity) {
        NeutronManage.getInstance().route(BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/at"));
    }

    public static void launchPersonalHomePage(Activity activity, long uid) {
        // The uid is appended to the route's query string, e.g. uid 42 ends the route with
        // "?uid=42".
        NeutronManage.getInstance().route(BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/personal-home-page?uid=" + uid));
    }

    /**
     * The page that binds a mobile number to the account.
     */
    public static void launchUserBindMobH5(Activity activity) {
        NeutronManage.getInstance().route(BBSLibNeutronUtils.openBundle(activity, "nt://sdk-user/mobile"));
    }

    /**
     * Fills a BBSShareJsonData from the arguments and opens the share panel with no callback, so
     * nothing reports the outcome of the share back to the caller.
     */
    public static void shareLink(Activity activity, String url, String title, String content, String imageUrl,
                                 BBSShareJsonData.MiniExtraData miniExtraData) {
        BBSShareJsonData data = new BBSShareJsonData();
        data.setUrl(url);
        data.setTitle(title);
        data.setDescription(content);
        data.setImgUrl(imageUrl);
        data.setMiniExtraData(miniExtraData);
        launchShare(activity, data, null);
    }

    /**
     * The share SDK's panel, handed the share as JSON.
     */
    public static <T> void launchShare(Activity activity, BBSShareJsonData data, INeutronCallBack<T> callBack) {
        IBundle bundle = BBSLibNeutronUtils.openBundle(activity, "nt://sdk-share/unify-share", callBack);
        // A new Gson serialises the data's fields. By default Gson leaves out null fields, so an
        // unset image url is absent from the JSON rather than written as null.
        bundle.setJson(new Gson().toJson(data));
        NeutronManage.getInstance().route(bundle);
    }
}
