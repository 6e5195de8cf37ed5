/*
 * Opens Q&A pages through the Neutron router by building a route bundle from a fixed URI and
 * passing it to NeutronManage; the answer invitation first checks the login state.
 */
package com.lanrovan.android.bbs.nano.tips;

import android.app.Activity;

import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLibNeutronUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.INeutronCallBack;

public class BBSTipsNeutronLaunchUtils {

    static public <T> void openSurvey(Activity activityContext, final INeutronCallBack<T> callBack) {
        NeutronManage.getInstance().route(BBSLibNeutronUtils.openBundle(activityContext, "nt://sdk-bbs2/do-survey", callBack));
    }

    /**
     * 邀请回答，未登录时先去登录
     * @param activity
     * @param tid
     */
    public static void openAnswerInvite(Activity activity, long tid) {
        if(!BBSLoginStateUtils.isLoggedIn()){
            // A logged-out user is sent to login with no callback, and the method returns, so the
            // invite page does not open after login and must be triggered again.
            BBSLibNeutronLaunchUtils.launchLogin( activity, (INeutronCallBack) null);
            return;
        }
        // The long tid is appended in decimal, so tid 42 gives a URI ending in "?tid=42".
        String url = "nt://sdk-bbs2/answer-invite?tid=" + tid;
        NeutronManage.getInstance().route(BBSLibNeutronUtils.openBundle( activity, url));
    }
}
