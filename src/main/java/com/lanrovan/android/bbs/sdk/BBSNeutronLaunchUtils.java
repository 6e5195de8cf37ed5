package com.lanrovan.android.bbs.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLibNeutronUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.INeutronCallBack;

public class BBSNeutronLaunchUtils {
    public static void launchPersonalProfile (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/personalProfile")
        );
    }

    public static void launchSettings (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/setting-page")
        );
    }

    public static void launchBrotherApp (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/brother-app")
        );
    }

    public static void launchMySuggestion (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/my-suggestion")
        );
    }

    public static void launchCollect (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/collect")
        );
    }

    public static void launchMyQuestionAnswer (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/myQuestionAnswer-page")
        );
    }

    /**
     * Shares the total-group-tab path with launchFinanceGroups; only the type query value differs,
     * myGroup here and finance there.
     */
    public static void launchMyGroup (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/total-group-tab?type=myGroup")
        );
    }

    public static void launchFollow (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/follow")
        );
    }

    public static void launchMyPost(Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/myPost-page")
        );
    }

    public static void launchFans (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/fans")
        );
    }

    public static void launchLesson (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/lesson")
        );
    }

    public static void launchMessage (Activity activity) {
        // This is the only route in this class gated on login. While the user is logged out, the
        // message page is not routed at all and the login launcher runs with a null callback. The
        // schema also adds backIcon=true, which no other route here sets.
        if (BBSLoginStateUtils.isLoggedIn()) {
            NeutronManage.getInstance().route(
                    BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/message-page?backIcon=true")
            );
        } else {
            BBSLibNeutronLaunchUtils.launchLogin(activity, (INeutronCallBack) null);
        }
    }

    public static void launchHongren(Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/hongren-page")
        );
    }

    public static void launchTopics (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/topics")
        );
    }

    public static void launchFinanceGroups (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/total-group-tab?type=finance")
        );
    }

    public static void launchTrainingCamp (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/training-camp-class")
        );
    }

    public static void launchGroup (Activity activity, String tagID) {
        String schema = "nt://sdk-bbs2/group?tagId=" + tagID;
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, schema)
        );
    }

    public static void launchVote (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/vote-new")
        );
    }

    public static void launchThreadDetail(Activity activity, long tid) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/thread-detail?tid=" + tid)
        );
    }

    public static void launchSelectTag (Activity activity, String tagName, String tagID) {
        // Null and empty values both become the empty string, so String.format never writes the
        // text null into the query.
        String tagName_ = TextUtils.isEmpty(tagName) ? "" : tagName;
        String tagID_ = TextUtils.isEmpty(tagID) ? "" : tagID;
        String schema = String.format("nt://sdk-bbs2/select-tag?id=%s&name=%s", tagID_, tagName_);
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, schema)
        );
    }

    public static void launchFinanceSettings (Activity activity) {
        // This is the only route here outside the sdk-bbs2 host, but it still goes through the
        // same openBundle and route calls.
        String schema = "nt://sdk-finance/open-settings";
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, schema)
        );
    }

    public static void launchSign (Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/sign"));
    }

    public static void launchGlobalSearch(Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/globalSearch"));
    }

    public static void launchRecentQuestion(Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/recentQuestion"));
    }
}
