/*
 * Decides whether a URL the web view is about to load is taken over natively. URLs the helper
 * reports as HTTP return false and load normally. Any other URL returns true unless
 * startExternalUrl is reached and fails. startExternalUrl is tried only when neither the neutron
 * check nor WebViewHelper.openUrl handled the URL.
 */
package com.android.lanrovan.webview.middleware.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.helper.WebViewHelper;
import com.android.lanrovan.webview.middleware.SimpleUrlLoadMiddleware;
import com.lanrovan.android.neutron.NeutronManage;

import java.net.URISyntaxException;
import java.util.List;

public class NeutronOrLanrovanSchemaUrlLoadMiddleWare extends SimpleUrlLoadMiddleware {

    @Override
    public boolean shouldInterceptUrl(WacWebViewContext context, String url) {
        // Starting at true means a non-HTTP URL is consumed even when nothing opens it. For
        // example, a neutron URL whose target NeutronManage does not have skips the whole branch
        // and returns true.
        boolean response = true;
        if (WebViewHelper.isHttpUrl(url)) {
            response = false;
        } else if ((!WebViewHelper.isNeutronUrl(url) || NeutronManage.getInstance().hasTarget(url))
                && !WebViewHelper.openUrl(context.getHost().getActivity(), url)) {
            // neither the helper nor neutron handled it, try an external activity
            response = startExternalUrl(context, url);
        }
        return response;
    }

    /**
     * Returns false when the URI cannot be parsed, when no activity matches, or when startActivity
     * throws, and true only after a successful launch.
     */
    private boolean startExternalUrl(WacWebViewContext context, String url) {
        boolean res = true;
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Clearing the component and selector and adding BROWSABLE means an explicit target
            // written into the URI is ignored, and only activities whose filters accept browsable
            // intents can match.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        } catch (URISyntaxException ex) {
            return false;
        }
        if (canResolveIntent(context.getHost().getActivity(), intent)) {
            // NEW_TASK is needed because the launch below goes through the application context
            // rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                Context context1 = context.getWebView().getContext();
                context1 = context1.getApplicationContext();
                context1.startActivity(intent);
            } catch (Exception e) {
                res = false;
            }
        } else {
            res = false;
        }
        return res;
    }


    public static boolean canResolveIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the check to activities declaring CATEGORY_DEFAULT, the same
        // set an implicit startActivity can resolve to.
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }


}
