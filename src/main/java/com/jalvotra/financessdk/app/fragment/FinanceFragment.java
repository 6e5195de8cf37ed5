/*
 * Hosts two tabs in a child container: the left tab shows the fragment from
 * createOtherFinanceFragment and the right tab the one from createSdkAssetsFragment. selectTab
 * checks the radio button, swaps in a newly created fragment, shows the settings icon only on the
 * right tab and records a tab event. The right tab needs login: when the user is not logged in,
 * the left tab stays selected and a login request goes through the finance callback, whose result
 * picks the tab. The left tab is selected each time the view is created or its state restored.
 */
package com.jalvotra.financessdk.app.fragment;

import com.jalvotra.financessdk.open.IRequestActionListener;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.activity.MoreActivity;

import unnamed.IntentUtils2;

public class FinanceFragment extends BaseFragment implements View.OnClickListener {

	private RadioGroup tabGroup;

	/**
	 * Needs the inflated view, so it is called from onViewCreated.
	 */
	void initViews() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.rbRightTab).setOnClickListener(this);
		findViewById(R.id.rbLeftTab).setOnClickListener(this);
		findViewById(R.id.ivSetting).setOnClickListener(this);
		// The back button is shown only when JalvotraFundEnv.isFinanceActivityHasBack() is true.
		findViewById(R.id.ivBack).setVisibility(JalvotraFundEnv.isFinanceActivityHasBack() ? View.VISIBLE : View.GONE);

		tabGroup = (RadioGroup) findViewById(R.id.rgTitleTab);
		selectTab(R.id.rbLeftTab);
	}

	private void selectTab(final int id) {
		tabGroup.check(id);
		final Fragment fragment = getTabFragment(id);
		// commitAllowingStateLoss lets the replace go through even after the activity state has
		// been saved; each call swaps in a new fragment instance.
		getChildFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
		findViewById(R.id.ivSetting).setVisibility(id == R.id.rbRightTab ? View.VISIBLE : View.GONE);
		if (id == R.id.rbRightTab) {
			JalvotraFundEnv.getActionRecord().record(5630);
			JalvotraFundEnv.getActionRecord().record("client_my_assets_tab");
		} else {
			JalvotraFundEnv.getActionRecord().record(5330);
			JalvotraFundEnv.getActionRecord().record("client_finance_market_tab");
		}
	}

	private Fragment getTabFragment(int id) {
		return id == R.id.rbRightTab ? JalvotraFundEnv.createSdkAssetsFragment() : JalvotraFundEnv.createOtherFinanceFragment();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rbLeftTab) {
			selectTab(R.id.rbLeftTab);
		} else if (id == R.id.rbRightTab) {
			if (!JalvotraFundEnv.getAppInfoExtractWrap().isLoggedIn()) {
				// Keeps the left tab shown while the login request is pending.
				selectTab(R.id.rbLeftTab);
				JalvotraFundEnv.getFinanceCallbackWrap().requestAction(getActivity(), new IRequestActionListener() {
					@Override
					public void onResult(boolean success, String message, Bundle data) {
						// The result may come after the user left this screen and its view is gone.
						if (getView() != null) {
							selectTab(success ? R.id.rbRightTab : R.id.rbLeftTab);
						}
					}
				});
			} else {
				selectTab(R.id.rbRightTab);
			}
		} else if (id == R.id.ivBack) {
			getActivity().finish();
		} else if (id == R.id.ivSetting) {
			openSettings();
			JalvotraFundEnv.getActionRecord().record(5340);
			JalvotraFundEnv.getActionRecord().record("client_more_tab");
		}
	}

	private void openSettings() {
		startActivity(IntentUtils2.createIntent(getActivity(), MoreActivity.class));
	}

	@Override
	public View onSuperCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fin_sdk_finance_activity, container, false);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs after onViewCreated, so on creation selectTab runs twice and a restored view always
		// comes back on the left tab.
		selectTab(R.id.rbLeftTab);
	}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }
}
