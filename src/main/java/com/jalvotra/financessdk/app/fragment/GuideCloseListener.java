/*
 * Handles a click on the guide image: it hides the parent fragment's guide image and stores false
 * as the shown-guide flag in SdkCache, keyed by the current user's id as a string.
 */
package com.jalvotra.financessdk.app.fragment;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.view.View;

import unnamed.SdkCache;

class GuideCloseListener implements View.OnClickListener {

    MyAssetsFragment fragment;
    GuideCloseListener(MyAssetsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.guideImage.setVisibility(View.GONE);
        SdkCache.setShownGuide(
                String.valueOf(JalvotraFundEnv.getAppInfoExtractWrap().getUserId()), false);
    }
}
