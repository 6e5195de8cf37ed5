/*
 * Builds a WacReactFragment for a routed request, parsing the target URI the same way as the
 * activity route: "@wac/" plus the host becomes the module name and the first path segment becomes
 * the page key. Both are stored in the fragment's arguments alongside the request parameters. Null
 * is returned when the target is empty, has no host or has no path segment, so callers must handle
 * a null fragment.
 */
package com.lanrovan.android.rn.bridge.neutron;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.RegisterFragmentCallback;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.rn.bridge.ui.WacReactFragment;
import com.lanrovan.android.rn.bridge.util.IBundleUtils;

import java.util.List;

public class RNRegisterFragmentCallback implements RegisterFragmentCallback {
    @Override
    public Fragment createFragment(final IBundle iBundle) {
        // Stays null through every failure branch below; only the fully valid path assigns a
        // fragment.
        Fragment fragment = null;
        String source = iBundle.getSource();
        String target = NeutronManage.getInstance().getTargetCode(source);
        if (TextUtils.isEmpty(target)) {
            Log.w("RNFragmentCallback", "target is null");
        } else {
            Uri uri = Uri.parse(target);
            if (TextUtils.isEmpty(uri.getHost())) {
                Log.e("RNFragmentCallback", "invalid moduleName " + target);
            } else {
                String moduleName = "@wac/" + uri.getHost();
                List<String> paths = uri.getPathSegments();
                if (paths.size() <= 0) {
                    Log.e("RNFragmentCallback", "invalid target:" + target);
                } else {
                    String appKey = paths.get(0);
                    String json = iBundle.getParams().getJson();
                    Bundle options = new Bundle();
                    // Non-empty JSON parameters win; otherwise the IBundle's entries are copied
                    // into the arguments.
                    if (!TextUtils.isEmpty(json)) {
                        IBundleUtils.putJsonIntoBundle(options, json);
                    } else {
                        IBundleUtils.copyIBundleToBundle(iBundle, options);
                    }
                    // Written after the parameters, so these two keys override any parameter with
                    // the same name.
                    options.putString("rn_module", moduleName);
                    options.putString("rn_page", appKey);
                    fragment = new WacReactFragment();
                    fragment.setArguments(options);
                }
            }
        }

        return fragment;
    }
}
