/*
 * Exposes one Neutron route. The JSON in Params is parsed into BBSShareJsonData, and then either a
 * ShareDialog opens on the given activity with the callback, or the callback gets an error at
 * once.
 */
package com.lanrovan.android.bbs.lib;

import android.app.Activity;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.lanrovan.android.bbs.lib.profession.share.BBSShareJsonData;
import com.lanrovan.android.neutron.annotation.Target;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.Params;

import unnamed.ShareDialog;

/**
 * Neutron routes of the forum library.
 */
@Keep
public class BBSLibNeutronService {

    /**
     * The share SDK hands a forum link here before its own chooser: the forum's share panel shows
     * it, or answers onError (not a forum link, a single channel), after which the share SDK
     * shows its chooser.
     */
    @Target(value = "sdk-bbs2_share_1486204824757_1")
    public void bbsCustomShare(Activity activity, Params params, INeutronCallBack<Object> callBack) {
        BBSShareJsonData data = new Gson().fromJson(params.getJson(), BBSShareJsonData.class);
        // Gson returns null for a null or empty JSON string, and that is the case sent to onError
        // here.
        if (data == null) {
            callBack.onError(new Error("参数错误"));
        } else {
            new ShareDialog(activity, data, callBack).show();
        }
    }
}
