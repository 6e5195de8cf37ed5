/*
 * Base fragment: onCreateView inflates the subclass's layout without attaching it, keeps it as
 * rootView and then calls initView, so findView works from initView onward. A single loading
 * dialog is created on the first showLoading and dismissed in onDestroy. goBack finishes the host
 * activity, and clicks do nothing unless a subclass overrides onClick.
 */
package com.jalvotra.caimibbssdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.loginregistersdk.widget.LrLoadingDialog;

/**
 * Base of the forum SDK's fragments: inflates getLayoutId(), then initView(); a loading dialog
 * like BBSBaseActivity's; goBack leaves the screen.
 */
public abstract class BBSBaseFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private LrLoadingDialog loadingDialog;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return rootView;
    }

    public void initView() {
    }

    protected View findView(int id) {
        // rootView is null before onCreateView, so a call made earlier throws
        // NullPointerException.
        return rootView.findViewById(id);
    }

    public void goBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showLoading(Activity activity) {
        if (loadingDialog == null) {
            // The dialog is bound to the activity of the first call; later calls reuse it even
            // when given a different activity.
            loadingDialog = new LrLoadingDialog(activity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the fragment.
        hideLoading();
    }
}
