/*
 * Gives screens a common base for hiding the action bar, showing and hiding the soft keyboard, a
 * loading dialog that only appears when the network is available, and a back button handler. The
 * network check and the offline toast are shared by showLoading and the static checkNetwork. The
 * loading dialog is kept in one field: showLoading creates it lazily, and dismissLoading releases
 * it, which onDestroy also calls.
 */
package com.jalvotra.caimibbssdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalvotra.caimibbssdk.R;

import com.jalvotra.caimibbssdk.utils.BBSUIHelper;
import com.lanrovan.android.loginregistersdk.widget.LrLoadingDialog;

public class BBSBaseActivity extends FragmentActivity implements View.OnClickListener {


	private LrLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getActionBar exists only from API 11, so the version check must come first.
		if (Build.VERSION.SDK_INT >= 11 && getActionBar() != null) {
			getActionBar().hide();
		}
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//inputmethodmanager为空的时候不能调用hideSoftInputFromWindow
		if (imm != null && imm.isActive()) {
			// Hiding needs a window token, which comes from whichever view currently holds focus;
			// with no focused view nothing is hidden.
			View view = getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View view = getCurrentFocus();
			if (view != null) {
				imm.showSoftInput(view, 0);
			}

		}
	}

	/**
	 * Returns false and shows a toast without any dialog when offline. Otherwise it reuses or
	 * creates the dialog, owned by the given activity, and shows it only if it is not already
	 * showing, so repeated calls show one dialog.
	 */
	public boolean showLoading(Activity context) {
		boolean isNetWorkAvailable = true;
		if (!BBSUIHelper.isNetworkAvailable(BBSBaseActivity.this.getApplicationContext())) {
			isNetWorkAvailable = false;
			BBSUIHelper.showToast(BBSBaseActivity.this.getApplicationContext(), getString(R.string.bbs_NetUnavailable));

		} else {
			if (loadingDialog == null) {
				loadingDialog = new LrLoadingDialog(context);
			}

			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

		return isNetWorkAvailable;
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			// Clearing the field means the next showLoading builds a new dialog for whatever
			// activity it is given.
			loadingDialog = null;
		}
	}


	/**
	 * 判断是否有网络。如果没有网络弹出提示。
	 *
	 * @return true 有网络 false 没有网络
	 */
	public static boolean checkNetwork(Context context) {
		boolean isNetWorkAvailable = true;
		if (!BBSUIHelper.isNetworkAvailable(context)) {
			isNetWorkAvailable = false;
			BBSUIHelper.showToast(context, context.getString(R.string.bbs_NetUnavailable));
		}
		return isNetWorkAvailable;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoading();
	}

	@Override
	public void onClick(View v) {
		// Only a view with id llBack is handled; clicks from other views are ignored here.
		if (v.getId() == R.id.llBack) {
			onBackPressed();
		}
	}
}
