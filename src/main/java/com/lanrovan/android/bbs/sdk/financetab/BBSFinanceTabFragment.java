/*
 * Hosts a two-page pager with a product-list fragment and an assets fragment, both fetched by
 * route from NeutronManage the first time the view is built. The view tree, fragments, adapter and
 * login listener are created once and reused on later onCreateView calls. Two nav labels and a
 * sliding indicator follow the pager: label clicks change the page, scrolling moves the indicator,
 * and selecting a page recolors the labels and shows the more button only on the assets page.
 * Reaching the assets page while logged out starts the login flow and returns to page 0, and any
 * login or logout also returns to page 0.
 */
package com.lanrovan.android.bbs.sdk.financetab;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSReflectionUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragment;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.INeutronCallBack;

public class BBSFinanceTabFragment extends BBSBaseFragment {

    private View rootView;

    private TextView productNavView;

    private TextView assetsNavView;

    private ViewPager viewPager;

    /**
     * Width of one nav slot in pixels, filled in lazily by getNavWidth; 0 means not yet measured.
     */
    private int navWidth;

    private View indicatorView;

    private View moreButton;

    /**
     * Stays null when either route fails to return a fragment; setupViewPager and the two nav
     * click handlers return early in that case.
     */
    private Fragment[] fragments;

    private BBSLoginStateUtils.LoginStatusChangeListener loginListener;


    /**
     * Set to true the first time the fragment is unhidden and never reset here; it gates
     * dispatchFragmentShow.
     */
    private boolean shown;


    public static BBSFinanceTabFragment newInstance() {
        Bundle args = new Bundle();
        BBSFinanceTabFragment fragment = new BBSFinanceTabFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreateView so login changes no longer reach this
        // fragment after it is destroyed.
        BBSLoginStateUtils.removeListener(loginListener);
    }

    /**
     * Calls the assets fragment's no-argument onFragmentShow by reflection, and only once the
     * fragment has been unhidden at least once. Any Throwable is swallowed, including a missing
     * method or a null fragments array.
     */
    private void dispatchFragmentShow() {
        try {
            if (shown) {
                BBSReflectionUtils.invokeNoArgMethod(fragments[1], "onFragmentShow");
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            shown = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPagePointEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getPagePointName() {
        return "finance_recommend_click_page";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        applyStatusBarColor(-1);

        // Inflation and wiring happen only on the first call; later calls return the same
        // rootView, so the adapter and listeners are not attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bbs_finance_tab_fragment, null);

            // findView reads rootView, so these lookups must come after the inflate above.
            viewPager = (ViewPager) findView(R.id.fragment_view_pager);
            indicatorView = findView(R.id.view_pager_indicator);

            productNavView = (TextView) findView(R.id.nav_product);

            assetsNavView = (TextView) findView(R.id.nav_assets);

            moreButton = findView(R.id.finance_tab_nav_more);

            // Must run before setupViewPager, which returns without an adapter if fragments stayed
            // null. The boolean result is not used.
            loadFragments();

            setupViewPager();

            loginListener = new BBSLoginStateUtils.LoginStatusChangeListener() {
                @Override
                public void onLogin() {
                    // On login the pager goes back to the product page, then the assets fragment
                    // is told it is shown so it can react to the new session.
                    viewPager.setCurrentItem(0);
                    dispatchFragmentShow();
                }

                @Override
                public void onLogout() {
                    viewPager.setCurrentItem(0);
                }
            };

            BBSLoginStateUtils.addListener(loginListener);
        }

        return rootView;
    }

    /**
     * Slot width is the assets label width plus the text padding on both sides; for example a 120
     * px label with 16 px padding gives 152 px. The value is recomputed only while the cached
     * value is 0.
     */
    private int getNavWidth() {
        if (navWidth == 0) {
            Resources resources = getContext().getResources();
            navWidth = assetsNavView.getWidth() +
                       resources.getDimensionPixelSize(R.dimen.bbs_main_page_finance_tab_nav_text_padding) * 2;
        }
        return navWidth;
    }

    /**
     * Both routes must resolve or nothing is stored. Index 0 is products and index 1 is assets;
     * onPageSelected and the click handlers rely on that order.
     */
    private boolean loadFragments() {
        Fragment productFragment = NeutronManage.getInstance().getFragment("nt://sdk-finance/get-product-list-view");
        Fragment assetsFragment = NeutronManage.getInstance().getFragment("nt://sdk-finance/get-assets-view");

        if (productFragment == null || assetsFragment == null) {
            return false;
        }

        fragments = new Fragment[2];
        fragments[0] = productFragment;
        fragments[1] = assetsFragment;
        return true;
    }

    private void setupViewPager() {
        if (fragments == null) {
            return;
        }

        viewPager = (ViewPager) findView(R.id.fragment_view_pager);

        // Uses the child fragment manager so the pages belong to this fragment rather than to its
        // host.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });

        productNavView.setOnClickListener(this::onFinanceAdviceClick);
        assetsNavView.setOnClickListener(view -> onMyFinanceClick(view));
        moreButton.setOnClickListener(view -> onMoreClick(view));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator offset is slot width times the fractional page position. For
                // example, with a 152 px width and a swipe halfway from page 0 (0 + 0.5), it moves
                // 76 px.
                indicatorView.setTranslationX(getNavWidth() * (position + positionOffset));
            }

            @Override
            public void onPageSelected(int position) {
                Resources resources = getContext().getResources();
                int colorPressed = resources.getColor(R.color.bbs_main_page_finance_tab_nav_text_pressed);
                int colorUnpressed = resources.getColor(R.color.bbs_main_page_finance_tab_nav_text_unpressed);

                switch (position) {
                    case 0: // Fragment productFragment
                        productNavView.setTextColor(colorPressed);
                        assetsNavView.setTextColor(colorUnpressed);
                        moreButton.setVisibility(View.GONE);
                        break;
                    case 1: // Fragment assetsFragment
                        productNavView.setTextColor(colorUnpressed);
                        assetsNavView.setTextColor(colorPressed);
                        moreButton.setVisibility(View.VISIBLE);
                        // Swiping onto the assets page while logged out opens login and animates
                        // the pager back to the product page.
                        if(!BBSLoginStateUtils.isLoggedIn()) {
                            BBSLibNeutronLaunchUtils.launchLogin((Activity) getActivity(), (INeutronCallBack) null);
                            viewPager.setCurrentItem(0, true);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Kept package-private and final so it can be passed as a method reference. It does nothing
     * when the pager has no adapter.
     */
    final void onFinanceAdviceClick(@Nullable View v) {
        if (fragments == null) {
            return;
        }

        PointSDK.track("Click_Financial_Advice");

        BBSPointUtils.trackEvent("finance_recommend_click");

        viewPager.setCurrentItem(0, true);
    }

    private void onMyFinanceClick(@Nullable View v) {
        if (fragments == null) {
            return;
        }

        // Both analytics calls run before the login check, so the click is counted even when it
        // leads to the login screen.
        PointSDK.track("Click_My_Finance");

        BBSPointUtils.trackEvent("finance_my_click");

        // A logged-out user gets the login flow instead of a page change.
        if (BBSLoginStateUtils.isLoggedIn()) {
            viewPager.setCurrentItem(1, true);
        } else {
            BBSLibNeutronLaunchUtils.launchLogin((Activity) getActivity(), (INeutronCallBack) null);
        }
    }

    /**
     * Unlike the nav handlers, this one does not check fragments; opening the settings screen also
     * requires a login.
     */
    private void onMoreClick(@Nullable View v) {
        PointSDK.track("Click_Financial_More");

        BBSPointUtils.trackEvent("finance_more_click");

        if (BBSLoginStateUtils.isLoggedIn()) {
            BBSNeutronLaunchUtils.launchFinanceSettings(getActivity());
        } else {
            BBSLibNeutronLaunchUtils.launchLogin((Activity) getActivity(), (INeutronCallBack) null);
        }
    }

    /**
     * Only valid after the first onCreateView has set rootView.
     */
    private View findView(@IdRes int id) {
        return rootView.findViewById(id);
    }
}
