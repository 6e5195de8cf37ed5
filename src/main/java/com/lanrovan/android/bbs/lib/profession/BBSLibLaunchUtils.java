/*
 * Opens a forum link by trying three handlers in turn, and only one of them runs. NeutronManage
 * decides first through hasTarget. If it has a target, getFragment decides between the fragment
 * host activity and a plain route. A url that UrlDistributor.canHandle accepts goes to
 * UrlDistributorHelper. Anything else goes to WebViewSDK.
 */
package com.lanrovan.android.bbs.lib.profession;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.lanrovan.webview.WebViewSDK;
import com.lanrovan.android.bbs.lib.profession.base.BBSNeutronFragmentActivity;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLibNeutronUtils;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.UrlDistributorHelper;

/**
 * Opens whatever a link of the forum names.
 */
public class BBSLibLaunchUtils {

    /**
     * A Neutron route first: a page the app implements natively as a fragment opens in the
     * fragment host, any other route through Neutron. Else the app's link handlers, else the web
     * page. An empty url opens nothing.
     */
    public static void launchUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Any other context, such as an application context, skips the fragment host and passes a
        // null activity to openBundle.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (NeutronManage.getInstance().hasTarget(url)) {
            if (activity != null) {
                // If getFragment throws, or returns null, control falls through to the route call
                // below instead of failing the launch.
                try {
                    if (NeutronManage.getInstance().getFragment(url) != null) {
                        activity.startActivity(BBSNeutronFragmentActivity.createIntent(activity, url));
                        return;
                    }
                } catch (Exception e) {
                    // not a fragment page: routed below
                }
            }
            NeutronManage.getInstance().route(BBSLibNeutronUtils.openBundle(activity, url));
        } else if (UrlDistributor.canHandle(url)) {
            UrlDistributorHelper.openLink(context, url, null);
        } else {
            WebViewSDK.openUrl(context, url);
        }
    }
}
