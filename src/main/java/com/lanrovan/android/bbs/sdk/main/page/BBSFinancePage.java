/*
 * A main-screen tab that shows the finance fragment under a fixed title. The fragment is created
 * once and then reused. A tab click sends one event to each of two tracking helpers. Both icon
 * getters switch to a separate icon pair on the 18th day of the month.
 */
package com.lanrovan.android.bbs.sdk.main.page;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.sdk.financetab.BBSFinanceTabFragment;

import java.util.Date;

public class BBSFinancePage extends BBSMainTabPage {

    private BBSFinanceTabFragment financeFragment;

    public BBSFinancePage(Activity activity, FragmentManager fragmentManager, int containerViewId) {
        super(activity, fragmentManager, containerViewId);
    }

    @Override
    public Fragment createFragment() {
        // The base constructor calls createFragment() twice, and this cache makes both calls
        // return the same instance.
        if (financeFragment == null) {
            financeFragment = BBSFinanceTabFragment.newInstance();
        }
        return financeFragment;
    }

    @Override
    public String getTitle() {
        return "值得买";
    }

    @Override
    public void onTabClick() {
        PointSDK.track("main_click_finance_page");
        BBSPointUtils.trackEvent("main_finance_click");
    }
    @Override
    public int getPressedIcon() {
        // Date.getDate() gives the day of the month (1 to 31) in the default time zone. On the
        // 18th the "_18" icons are returned, on other days the normal ones.
        int date = new Date().getDate();
        return date == 18 ? R.mipmap.bbs_main_page_finance_tab_18_pressed :
               R.mipmap.bbs_main_page_finance_tab_pressed;
    }

    @Override
    public int getUnpressedIcon() {
        int date = new Date().getDate();
        return date == 18 ? R.mipmap.bbs_main_page_finance_tab_18_unpressed :
               R.mipmap.bbs_main_page_finance_tab_unpressed;
    }

}
