/*
 * Opens the forum's screens from a caller Activity by building an Intent and starting it with that
 * Activity. Fragment screens go through BBSBaseFragmentActivity.createIntent with the fragment
 * class and an optional Bundle. Posting and replying take their intents from PostPresenter and
 * ReplyPresenter instead. The user home tab and the visit history check
 * BBSLoginStateUtils.isLoggedIn first and call the login launcher when it returns false.
 */
package com.lanrovan.android.bbs.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragmentActivity;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.sdk.hometab.BBSHomeTabFragment;
import com.lanrovan.android.bbs.sdk.main.BBSMainFragment;
import com.lanrovan.android.bbs.sdk.post.reply.ReplyPresenter;
import com.lanrovan.android.bbs.sdk.post.thread.PostPresenter;
import com.lanrovan.android.bbs.sdk.tipstab.BBSTipsTabFragment;
import com.lanrovan.android.bbs.sdk.userhometab.BBSUserHomeTabFragment;
import com.lanrovan.android.bbs.sdk.userhometab.history.BBSVisitHistoryFragment;
import com.lanrovan.android.neutron.router.INeutronCallBack;

public class BBSLaunchUtils {

    /**
     * Passes no arguments, so the main fragment always gets a null Bundle; there is no variant of
     * this method that takes one.
     */
    public static void launchMainFragment(Activity from) {
        from.startActivity(
                BBSBaseFragmentActivity.createIntent(from, null, BBSMainFragment.class));
    }

    /**
     * Delegates with a null Bundle, so launchHomeTabWithArgs is the only place that builds the
     * home tab intent.
     */
    public static void launchHomeTab(Activity from) {
        launchHomeTabWithArgs(from, null);
    }

    public static void launchHomeTabWithArgs(Activity from, Bundle args) {
        from.startActivity(
                BBSBaseFragmentActivity.createIntent(from, args, BBSHomeTabFragment.class));
    }

    public static void launchTipsTab(Activity from) {
        launchTipsTabWithArgs(from, null);
    }

    public static void launchTipsTabWithArgs(Activity from, Bundle bundle) {
        from.startActivity(
                BBSBaseFragmentActivity.createIntent(from, bundle, BBSTipsTabFragment.class));
    }

    public static void launchUserHomeTab(Activity from) {
        launchUserHomeTabWithArgs(from, null);
    }

    public static void launchUserHomeTabWithArgs(Activity from, Bundle args) {
        // When logged out, no home tab is started and the login launcher runs with a null
        // callback, so nothing here reopens the tab after login.
        if (BBSLoginStateUtils.isLoggedIn()) {
            from.startActivity(BBSBaseFragmentActivity.createIntent(from, args, BBSUserHomeTabFragment.class));
        } else {
            BBSLibNeutronLaunchUtils.launchLogin(from, (INeutronCallBack) null);
        }
    }

    public static void launchVisitHistory(Activity from) {
        // Uses the same login gate as the user home tab, and passes no Bundle to the history
        // fragment.
        if (BBSLoginStateUtils.isLoggedIn()) {
            from.startActivity(
                    BBSBaseFragmentActivity.createIntent(from, null, BBSVisitHistoryFragment.class));
        } else {
            BBSLibNeutronLaunchUtils.launchLogin(from, (INeutronCallBack) null);
        }
    }

    public static void launchPost (Activity activity) {
        activity.startActivity(PostPresenter.getIntent(activity));
    }

    /**
     * labels is forwarded unchanged to PostPresenter.getIntent; this class does not check it for
     * null or empty.
     */
    public static void launchPostWithLabels (Activity activity, int[]labels) {
        activity.startActivity(PostPresenter.getIntent(activity, labels));
    }

    public static void launchPostWithTag (Activity activity, String tagName, String tagID, int[] labels) {
        activity.startActivity(PostPresenter.getIntent(activity, tagName, tagID, labels));
    }

    public static void launchReply (Activity activity, String tid) {
        activity.startActivity(ReplyPresenter.getIntent(activity, tid));
    }

    /**
     * Passes replyID and userName along with the thread id to the four-argument
     * ReplyPresenter.getIntent, while launchReply uses the two-argument form with only tid.
     */
    public static void launchReplyToUser (Activity activity, String tid, String replyID, String userName) {
        activity.startActivity(ReplyPresenter.getIntent(activity, tid, replyID, userName));
    }
}
