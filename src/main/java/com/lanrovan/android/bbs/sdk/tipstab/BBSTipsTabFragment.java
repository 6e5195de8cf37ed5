/*
 * Hosts a tips tab screen by building a repository, view and presenter in onCreate and passing
 * fragment lifecycle events on to the presenter. The view object supplies the fragment's root
 * view, and the presenter is started once that view has been created. A login-state listener
 * registered in onCreate reloads the presenter on both login and logout, and is removed in
 * onDestroy. An optional boolean argument turns on grey mode for both the view and the presenter.
 */
package com.lanrovan.android.bbs.sdk.tipstab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragment;
import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.skyline.Skyline;

public class BBSTipsTabFragment extends BBSBaseFragment {
    private BBSTipsTabContract.BBSTipsTabRepository repository;
    private BBSTipsTabContract.BBSTipsTabView view;
    private BBSTipsTabContract.BBSTipsTabPresent presenter;
    private BBSLoginStateUtils.LoginStatusChangeListener loginStatusListener;

    public static BBSTipsTabFragment newInstance() {
        Bundle args = new Bundle();
        BBSTipsTabFragment fragment = new BBSTipsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the flag under "IS_GREY", which onCreate reads back; the no-argument factory leaves
     * the key absent, so it reads as false.
     */
    public static BBSTipsTabFragment newInstance(boolean isGrey) {
        Bundle args = new Bundle();
        args.putBoolean("IS_GREY", isGrey);
        BBSTipsTabFragment fragment = new BBSTipsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only scrolls to the top without fetching anything, whereas reloadTips also asks the
     * presenter to reload.
     */
    public void refreshTips() {
        view.scrollToTop();
    }

    public void reloadTips() {
        view.scrollToTop();
        presenter.reload();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPagePointEnabled(true);
        boolean isGrey = false;
        if (getArguments() != null) {
            isGrey = getArguments().getBoolean("IS_GREY", false);
        }
        // The view must get its grey mode and presenter here, before onCreateView returns
        // view.getView(); the presenter shares this same view and repository.
        repository = new BBSTipsTabRepositoryImpl();
        view = new BBSTipsTabViewImpl();
        view.setGreyMode(isGrey);
        presenter = new BBSTipsTabPresentImpl(this, view, repository, isGrey);
        view.setPresenter(presenter);
        loginStatusListener = new BBSLoginStateUtils.LoginStatusChangeListener() {
            @Override
            public void onLogin() {
                presenter.reload();
            }

            @Override
            public void onLogout() {
                presenter.reload();
            }
        };
        // The listener stays registered while the fragment is stopped or hidden, until onDestroy
        // removes it.
        BBSLoginStateUtils.addListener(loginStatusListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        applyStatusBarColor(-1);
        return view.getView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // Uses the global config, not this fragment's IS_GREY argument, so the event fires only
        // when both grey mode and SDK mode are on.
        if (BBSLibConfig.isGreyMode() && BBSLibConfig.isSdkMode()) {
            Skyline.trackEvent("grey_home_page");
        }
    }

    @Override
    public String getPagePointName() {
        return "tips_page";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onHiddenChanged(hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter's pause hook is driven by onStop rather than by onPause.
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BBSLoginStateUtils.removeListener(loginStatusListener);
    }
}
