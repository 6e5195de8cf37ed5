/*
 * Each method is a route target that the router finds by its @Target key and calls with the
 * current Activity, the route's params and a callback. Methods returning a Fragment give the host
 * a tab page to embed; void methods start a screen through BBSLaunchUtils; post returns an Intent.
 * None of the methods touches the callback. @Keep stops code shrinking from removing or renaming
 * the class and its members.
 */
package com.lanrovan.android.bbs.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lanrovan.android.bbs.sdk.post.thread.PostPresenter;
import com.lanrovan.android.bbs.sdk.tipstab.BBSTipsTabFragment;
import com.lanrovan.android.bbs.sdk.userhometab.BBSUserHomeTabFragment;
import com.lanrovan.android.neutron.annotation.Target;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.Params;

/**
 * Native targets of the forum routes (nt://sdk-bbs2/...): the get* targets hand a tab fragment
 * to a host, the open* targets start a screen of their own.
 */
@Keep
public class BBSNeutronService {

    @Target(value = "sdk-bbs2_selfInfo_1538193655138_2")
    public Fragment getUserHomePage(Activity current, Params params, INeutronCallBack<Object> callBack) {
        return BBSUserHomeTabFragment.newInstance();
    }

    @Target(value = "sdk-bbs2_selfInfo_1505104939702_1")
    public void openIndependentUserHomeTabPage(Activity current, Params params, INeutronCallBack<Object> callBack) {
        BBSLaunchUtils.launchUserHomeTab(current);
    }

    @Target(value = "sdk-bbs2_get-home-page_1527664217228_1")
    public Fragment getHomeTabPage(Activity current, Params params, INeutronCallBack<Object> callBack) {
        // The name is fully qualified because a second BBSHomeTabFragment, from the jz package, is
        // returned by getJzHomeTabPage.
        return com.lanrovan.android.bbs.sdk.hometab.BBSHomeTabFragment.newInstance();
    }

    /**
     * The grey variant of the home page is the tips tab fragment in grey mode, not a home tab
     * fragment.
     */
    @Target(value = "sdk-bbs2_get-home-page_1527664799597_2")
    public Fragment getGreyHomePage(Activity current, Params params, INeutronCallBack<Object> callBack) {
        return BBSTipsTabFragment.newInstance(true);
    }

    /**
     * This is the jz package's BBSHomeTabFragment, a different class from the one getHomeTabPage
     * returns.
     */
    @Target(value = "sdk-bbs2_get-home-page_1538193455673_3")
    public Fragment getJzHomeTabPage(Activity current, Params params, INeutronCallBack<Object> callBack) {
        return com.lanrovan.android.bbs.sdk.jz.hometab.BBSHomeTabFragment.newInstance();
    }

    @Target(value = "sdk-bbs2_visit-history_1512562593628_1")
    public void openVisitHistory(Activity current, Params params, INeutronCallBack<Object> callBack) {
        BBSLaunchUtils.launchVisitHistory(current);
    }

    @Target(value = "sdk-bbs2_tips_1505095417444_1")
    public void openIndependentTipsTabPage(Activity current, Params params, INeutronCallBack<Object> callBack) {
        BBSLaunchUtils.launchTipsTab(current);
    }

    @Target(value = "sdk-bbs2_homepage_1505094125289_1")
    public void openIndependentHomeTabPage(Activity current, Params params, INeutronCallBack<Object> callBack) {
        BBSLaunchUtils.launchHomeTab(current);
    }

    /**
     * This starts the tips tab, not the home tab, with IS_GREY set to true in its arguments; the
     * screen reading them has to use the same key.
     */
    @Target(value = "sdk-bbs2_homepage_1525244274940_2")
    public void openGreyIndependentHomeTabPage(Activity current, Params params, INeutronCallBack<Object> callBack) {
        Bundle args = new Bundle();
        args.putBoolean("IS_GREY", true);
        BBSLaunchUtils.launchTipsTabWithArgs(current, args);
    }

    /**
     * The editor's Intent goes back to the router, which starts it for result and hands the
     * result to the callback. The group is taken only when both its name and id are given.
     */
    @Target(value = "sdk-bbs2_post_1487593353662_1")
    public Intent post(Activity current, Params params, INeutronCallBack<Object> callBack) {
        String groupName = params.get("groupName");
        String groupID = params.get("groupID");
        // TextUtils.isEmpty treats null and "" alike, so a groupName with an empty groupID opens
        // the plain editor without a group.
        if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(groupID)) {
            return PostPresenter.getIntent(current, groupName, groupID, null);
        }
        return PostPresenter.getIntent(current);
    }

    /**
     * Replies to thread "id", or to its reply "replyId" when given; without a thread id the
     * new-thread editor opens.
     */
    @Target(value = "sdk-bbs2_post-reply_1487596744367_1")
    public void reply(Activity current, Params params, INeutronCallBack<Object> callBack) {
        // The route param "id" carries the thread id and alone decides which editor opens.
        String tid = params.get("id");
        if (TextUtils.isEmpty(tid)) {
            BBSLaunchUtils.launchPost(current);
        } else {
            // replyId and nickName are passed on unchecked; whether they are present does not
            // change which editor opens.
            BBSLaunchUtils.launchReplyToUser(current, tid, params.get("replyId"), params.get("nickName"));
        }
    }
}
