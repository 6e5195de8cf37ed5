/*
 * Hosts the forum home tab as a fragment. onCreate builds the repository, view and presenter and
 * subscribes to login changes, and the later lifecycle callbacks are forwarded to the presenter.
 * Page tracking is switched on under the name tips_page.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragment;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;

public class BBSHomeTabFragment extends BBSBaseFragment {

    private BBSHomeTabContract.BBSTipsTabView view;
    private BBSHomeTabContract.BBSTipsTabPresent presenter;
    private BBSHomeTabContract.BBSTipsTabRepository repository;
    private BBSLoginStateUtils.LoginStatusChangeListener loginStatusListener;

    public static BBSHomeTabFragment newInstance() {
        BBSHomeTabFragment fragment = new BBSHomeTabFragment();
        return fragment;
    }

    /**
     * Throws if called before onCreate, because view is only assigned there.
     */
    public void refreshView() {
        view.hideLoading();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setPagePointEnabled(true);

        // Order matters: the presenter needs the view and repository at construction, and the view
        // can receive the presenter only after it exists.
        repository = new BBSHomeTabRepositoryImpl();
        view = new BBSHomeTabViewImpl();
        presenter = new BBSHomeTabPresentImpl(this, view, repository);

        view.setPresenter(presenter);

        // Login and logout are handled alike; the presenter reloads login state either way.
        loginStatusListener = new BBSLoginStateUtils.LoginStatusChangeListener() {
            @Override
            public void onLogin() {
                presenter.reloadLoginState();
            }

            @Override
            public void onLogout() {
                presenter.reloadLoginState();
            }
        };

        // Paired with removeListener in onDestroy; without that call the listener, and through it
        // this fragment's presenter, would stay registered after destruction.
        BBSLoginStateUtils.addListener(loginStatusListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        applyStatusBarColor(-1);
        return view.getTabView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, after start has already run from
        // onViewCreated.
        presenter.loadMore();
    }

    @Override
    public String getPagePointName() {
        return "tips_page";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onVisibilityChanged(hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStopped();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BBSLoginStateUtils.removeListener(loginStatusListener);
    }
}
