/*
 * Builds a web view fragment for a Neutron route instead of starting an activity. createFragment
 * applies the same three checks as the activity callback, in the same order, but reports failures
 * as ErrorFactory errors and returns null. On success it returns a WacWebViewFragment whose
 * arguments carry the source name space and the URL that NeutronUtils builds.
 */
package com.android.lanrovan.webview.neutron;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.wacai.webview.app.WacWebViewFragment;
import com.android.lanrovan.webview.error.ErrorFactory;
import com.android.lanrovan.webview.helper.WebViewHelper;
import com.android.lanrovan.webview.utils.NeutronUtils;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.RegisterFragmentCallback;
import com.lanrovan.android.neutron.router.IBundle;

public class H5NeutronRegisterFragmentCallback implements RegisterFragmentCallback {

    /**
     *路由接收到
     * @param iBundle Nuetron内置数据对象
     * @return fragment
     */
    @Override
    public Fragment createFragment(IBundle iBundle) {
        // Stays null on every failure branch, so callers must handle a null fragment.
        Fragment fragment = null;
        String nameSpace = iBundle.getSource();

        String target = NeutronManage.getInstance().getTargetCode(nameSpace);
        if (TextUtils.isEmpty(target)) {
            if (iBundle.getCallBack() != null) {
                iBundle.getCallBack().onError(ErrorFactory.create(ErrorFactory.Type.TARGET_IS_NULL));
            }
        } else if (!WebViewHelper.isHttpUrl(target)) {
            if (iBundle.getCallBack() != null) {
                iBundle.getCallBack().onError(ErrorFactory.create(ErrorFactory.Type.TARGET_IS_INVALID));
            }
        } else if (iBundle.getActivity() == null) {
            if (iBundle.getCallBack() != null) {
                iBundle.getCallBack().onError(ErrorFactory.create(ErrorFactory.Type.CONTEXT_IS_NULL));
            }
        } else {
            String targetUrl = NeutronUtils.buildTargetUrl(iBundle, target);
            Bundle bundleArgs = new Bundle();
            // These two argument keys are all the fragment receives; the name-space key is the
            // same one the activity route puts in its intent.
            bundleArgs.putString("nuetron_name_space", iBundle.getSource());
            bundleArgs.putString("from_url", targetUrl);

            // The fragment is only created and given arguments; adding it to a container is left
            // to the caller.
            fragment = new WacWebViewFragment();
            fragment.setArguments(bundleArgs);
        }

        return fragment;
    }
}
