/*
 * Builds a home tab from a view, a presenter and a repository created in onCreate, then forwards
 * lifecycle events to the presenter. The presenter starts once the view exists, reloads on every
 * login or logout, hears about hide and show changes, and scrolls to the top whenever the fragment
 * stops. Only resumes after the first one notify the presenter, so the first display relies on
 * start alone.
 */
package com.lanrovan.android.bbs.sdk.hometab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragment;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;

public class BBSHomeTabFragment extends BBSBaseFragment {

    private BBSHomeTabContract.BBSHomeTabView view;

    private BBSHomeTabContract.BBSHomeTabPresenter presenter;

    private BBSHomeTabContract.BBSHomeTabRepository repository;

    private BBSLoginStateUtils.LoginStatusChangeListener loginListener;


    private boolean hasResumed;

    public static BBSHomeTabFragment newInstance() {
        Bundle args = new Bundle();
        BBSHomeTabFragment fragment = new BBSHomeTabFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Only scrolls to the top; refreshContent also reloads the data through the presenter.
     */
    public void refreshView() {
        view.scrollToTop();
    }

    public void refreshContent() {
        view.scrollToTop();
        presenter.reload();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPagePointEnabled(true);

        view = new BBSHomeTabViewImpl();

        repository = new BBSHomeTabRepositoryImpl();

        // The presenter receives the fragment, view and repository, and the view is given the
        // presenter right after. Both therefore hold each other before createView runs.
        presenter = new BBSHomeTabPresenterImpl(this, view, repository);

        view.setPresenter(presenter);

        loginListener = new BBSLoginStateUtils.LoginStatusChangeListener() {
            @Override
            public void onLogin() {
                presenter.reload();
            }

            @Override
            public void onLogout() {
                presenter.reload();
            }
        };

        // The listener lives from onCreate to onDestroy, independent of the view, so login changes
        // trigger a reload even while the view is torn down.
        BBSLoginStateUtils.addListener(loginListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        applyStatusBarColor(-1);

        // The view object builds its own hierarchy; the inflater and container are unused.
        return view.createView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting here, after createView, means the presenter always works against a view that
        // already exists.
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped; later ones notify the presenter
        if (!hasResumed) {
            hasResumed = true;
        } else {
            presenter.onResume();
        }
    }

    @Override
    public String getPagePointName() {
        return "bbs_home_page";
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each time the fragment stops, the content is scrolled to the top, so it reopens at the
        // top.
        presenter.scrollToTop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BBSLoginStateUtils.removeListener(loginListener);
    }
}
