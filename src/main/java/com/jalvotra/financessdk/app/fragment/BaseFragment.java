/*
 * Base fragment that keeps its root view, tracks whether the fragment is interactive, and cancels
 * callbacks and Rx subscriptions on destroy. Subclasses build the view in onSuperCreateView and
 * read it through findViewById. Lifecycle callbacks feed changedInteractionStatus, which turns
 * visibility and resume state into single onFragmentShow and onFragmentHide calls. The same
 * callbacks begin and end page tracking in ViewPage.
 */
package com.jalvotra.financessdk.app.fragment;

import com.jalvotra.financessdk.app.IFragmentInteraction;

import rx.subscriptions.CompositeSubscription;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvotra.financessdk.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtils;
import com.jalvotra.point.page.ViewPage;
import unnamed.ResponseCallback2;

public abstract class BaseFragment extends Fragment implements IFragmentInteraction {
	private View mViewRoot;
	protected CompositeSubscription mSubscription;
	/**
	 * Last value accepted by changedInteractionStatus; it starts false, so the first interactive
	 * check fires onFragmentShow.
	 */
	private boolean interactionStatue = false;
	private List<ResponseCallback2> responseHandles = new ArrayList<ResponseCallback2>();

	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
	                         @Nullable final Bundle savedInstanceState) {
		mViewRoot = onSuperCreateView(inflater, container, savedInstanceState);
		return mViewRoot;
	}

	public abstract View onSuperCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
	                                       @Nullable final Bundle savedInstanceState);


	@Override
	public void onDestroyView() {
		mViewRoot = null;
		onSuperDestroyView();
		super.onDestroyView();
	}

	public void onSuperDestroyView() {
	}


	@Override
	public void onResume() {
		super.onResume();
		if (isInteraction()) {
			changedInteractionStatus(true);
		}
		ViewPage.beginPage(this);
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		super.onHiddenChanged(hidden);
		if (isInteraction()) {
			changedInteractionStatus(true);
		} else {
			changedInteractionStatus(false);
		}
		if (hidden) {
			ViewPage.endPage(this);
		} else {
			ViewPage.beginPage(this);
		}
	}

	@Override
	public void onPause() {
		changedInteractionStatus(false);
		super.onPause();
		ViewPage.endPage(this);
	}

	@Override
	public void onStop() {
		changedInteractionStatus(false);
		super.onStop();
	}

	@Override
	public void onDetach() {
		changedInteractionStatus(false);
		super.onDetach();
		try {
			// Clears the support Fragment's private child fragment manager after detach; a missing
			// field or denied access is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onDestroy() {
		changedInteractionStatus(false);
		cancalCallback();
		cancelSubscription();
		super.onDestroy();
	}

	public View findViewById(final int id) {
		// Returns null once the view is destroyed or for a non-positive id, so callers must handle
		// null.
		return mViewRoot != null && id > 0 ? mViewRoot.findViewById(id) : null;
	}

	/**
	 * 异步回调，子类请添加
	 */
	protected void addResponseHandle(ResponseCallback2 handle) {
		responseHandles.add(handle);
	}

	private void cancalCallback() {
		for (final ResponseCallback2 h: responseHandles) {
			if((h.getCallback() != null) && !h.getCallback().isCancel()){
				h.getCallback().cancel();
			}
		}
	}


	public boolean isFragmentAddedAndShown() {
		// All three must hold: a root view exists, the fragment is attached, and it is not hidden.
		return mViewRoot != null && isAdded() && !isHidden();
	}

	protected void toastAppError() {
		JalvotraFundEnv.getUserToast().showToast(getString(R.string.fin_sdk_appErr));
	}

	public void hideSoftInput() {
		DeviceUtils.hideKeyboard(getActivity());
	}

	@Override
	public void changedInteractionStatus(boolean statue) {
		// Only a change of state triggers a callback, so the false calls from onPause, onStop,
		// onDetach and onDestroy in a row produce one onFragmentHide.
		if (interactionStatue != statue) {
			interactionStatue = statue;
			if (interactionStatue) {
				onFragmentShow();
			} else {
				onFragmentHide();
			}
		}
	}

	/**
	 * 当前界面是否进入交互状态
	 */
	public boolean isInteraction() {
		boolean statues;
		Fragment parent = getParentFragment();
		// A child fragment counts as interactive when both it and its parent are visible; a
		// top-level one must also be resumed.
		if (parent != null) {
			statues = parent.isVisible() && isVisible();
		} else {
			statues = isResumed() && isVisible();
		}
		return statues;
	}

	/**
	 * 允许交互
	 */
	@Override
	public void onFragmentShow() {
	}

	/**
	 * 禁止交互
	 */
	public void onFragmentHide() {
	}

	protected synchronized CompositeSubscription getSubscription() {
		// Created lazily; after cancelSubscription has set it to null, the next call builds a
		// fresh container, because an unsubscribed CompositeSubscription unsubscribes anything
		// added later at once.
		if (mSubscription ==  null) {
			mSubscription = new CompositeSubscription();
		}

		return mSubscription;
	}

	protected synchronized void cancelSubscription() {
		if (mSubscription != null) {
			mSubscription.unsubscribe();
			mSubscription = null;
		}
	}

}
