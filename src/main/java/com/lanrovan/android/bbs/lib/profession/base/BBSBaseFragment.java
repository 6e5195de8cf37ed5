/*
 * Fragment base that passes status bar coloring to a BBSBaseActivity host, lets subclasses
 * intercept the hardware back press, and reports page-view start and end events through
 * BBSPointUtils. pageVisible spans onResume to onStop, so hide and show changes emit events only
 * while the page is on screen. All reporting stays off until setPagePointEnabled(true) is called.
 */
package com.lanrovan.android.bbs.lib.profession.base;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;

public class BBSBaseFragment extends Fragment {

    private boolean pageVisible;
    private boolean pagePointEnabled;


    public void applyStatusBarColor(int color) {
        // If the host is any other kind of activity, the request is ignored.
        if (getActivity() instanceof BBSBaseActivity) {
            ((BBSBaseActivity) getActivity()).applyStatusBarColor(color);
        }
    }

    /**
     * 返回true表示拦截物理按钮的BackPress
     */
    public boolean interceptsBackPress() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        pageVisible = true;
        // A hidden fragment starts its page view later, in onHiddenChanged, so resume must not
        // start it as well.
        if (!isHidden()) {
            startPagePoint(getClass().getName());
        }
    }

    public String getPagePointName() {
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        pageVisible = false;
        if (!isHidden()) {
            endPagePoint(getClass().getName());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Without this check, hiding or showing a stopped fragment would emit an end or start with
        // no matching counterpart.
        if (pageVisible) {
            if (hidden) {
                endPagePoint(getClass().getName());
            } else {
                startPagePoint(getClass().getName());
            }
        }
    }

    public void setPagePointEnabled(boolean enablePagePoint) {
        pagePointEnabled = enablePagePoint;
    }

    public void startPagePoint(String beginPageViewKey) {
        if (pagePointEnabled) {
            BBSPointUtils.beginPageView(beginPageViewKey);
            // getPagePointName returns null by default, so the extra event is sent only when a
            // subclass returns a non-empty name.
            if (!TextUtils.isEmpty(getPagePointName())) {
                BBSPointUtils.trackEvent(getPagePointName());
            }
        }
    }

    public void endPagePoint(String endPageViewKey) {
        if (pagePointEnabled) {
            BBSPointUtils.endPageView(endPageViewKey);
        }
    }
}
