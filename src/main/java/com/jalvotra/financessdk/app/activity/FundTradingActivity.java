/*
 * Launch screen for fund trades done by the Seltadex SDK fragment. The int extra "type" selects
 * the trade: 1 builds a purchase bundle from a FundData, 2 builds a redeem bundle from a
 * FundTradeData, both read from "extra_fund". A missing or non-positive type toasts a parameter
 * error and finishes. Any exception while building or placing the fragment toasts an SDK error and
 * finishes. After a result for its own requests, the activity rebuilds the trading fragment if the
 * user is still logged in, and cancels otherwise.
 */
package com.jalvotra.financessdk.app.activity;

import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.data.FundData;
import com.jalvotra.financessdk.data.FundTradeData;
import com.seltadex.sdk.SeltadexSdkFundTradingFunction;
import com.seltadex.sdk.business.SeltadexSdkFundTradingHelper;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkPurchaseFundParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkRedeemParam;
import com.seltadex.sdk.fragment.SeltadexSdkFundTradingFragment;

import unnamed.FundDataBridge;

public class FundTradingActivity extends FragmentActivity {

	private int requestType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fin_sdk_fund_trade);
		readTypeFromIntent();
		// finish() in readTypeFromIntent does not stop onCreate, so this check is what keeps an
		// invalid type from starting a trade.
		if (requestType > 0) {
			startTrading();
		}
	}

	private void readTypeFromIntent() {
		requestType = getIntent().getIntExtra("type", -1);
		if (requestType <= 0) {
			JalvotraFundEnv.getUserToast().showToast(getString(R.string.fin_sdk_txtParamError));
			finish();
		}
	}

	private void startTrading() {
		try {
			// A positive type other than 1 or 2, such as 3, places no fragment, yet still clears
			// the temporary auth flag below.
			switch (requestType) {
			case 1:
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content, createFragment(buildPurchaseBundle()))
						.commit();
				break;
			case 2:
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content, createFragment(buildRedeemBundle()))
						.commit();
				break;

			}
            // Reached only if the fragment transaction was built without throwing; commit() writes
            // the flag synchronously.
            ProfileUser mCache = new ProfileUser(this);
            mCache.edit()
                    .putBoolean("user_person_temp_auth", false).commit();
		} catch (Exception e) {
			JalvotraFundEnv.getUserToast().showToast(getString(R.string.fin_sdk_seltadexError));
			finish();
		}
	}

    protected SeltadexSdkFundTradingFragment createFragment(Bundle bundle) {
        // The nested subclass is used so that quitting the SDK finishes this activity and its
        // loading view comes from this module's layout.
        SeltadexSdkFundTradingFragment fundTradingFragment = new FundTradingFragment();
        fundTradingFragment.setDataBridge(new FundDataBridge(this));
        Animation slideRightIn = AnimationUtils.loadAnimation(this, R.anim.fin_sdk_slide_right_in);
        Animation slideRightOut = AnimationUtils.loadAnimation(this, R.anim.fin_sdk_slide_right_out);
        fundTradingFragment.setPageAnimation(slideRightIn, slideRightOut);
        fundTradingFragment.setArguments(bundle);
        return fundTradingFragment;
    }

    public Bundle buildPurchaseBundle() throws Exception {
		Intent intent = getIntent();
        FundData extraFund = intent.getParcelableExtra("extra_fund");
		if (extraFund == null) {
			throw new NullPointerException(getString(R.string.fin_sdk_txtParamError));
		}

		Bundle bundle = new Bundle();

		SeltadexSdkPurchaseFundParam param = new SeltadexSdkPurchaseFundParam();
		param.setParam(
                extraFund.getBuyAction(),
                extraFund.getFundCode(),
                extraFund.getFundName(),
                String.valueOf(extraFund.getRiskLevel()),
                extraFund.getShareType(),
                extraFund.getFundType());

		SeltadexSdkFundTradingHelper.setupTradingBundle(bundle,
				SeltadexSdkFundTradingFunction.Purchase, param);
		return bundle;
	}

    public Bundle buildRedeemBundle() throws Exception {
        Intent intent = getIntent();
        FundTradeData extraFundTrade = (FundTradeData) intent.getParcelableExtra("extra_fund");
        if (extraFundTrade == null) {
            throw new NullPointerException(getString(R.string.fin_sdk_txtParamError));
        }
        Bundle bundle = new Bundle();
        SeltadexSdkRedeemParam param = new SeltadexSdkRedeemParam();
        param.setParam(
                extraFundTrade.getFundCode(),
                extraFundTrade.getFundName(),
                extraFundTrade.getTradeAccount(),
                extraFundTrade.getShareType(),
                Double.valueOf(extraFundTrade.getUsableShare()),
                extraFundTrade.getBankName(),
                extraFundTrade.getBankAccount());
        // Funds that support quick redemption use the QuickRedeem function; all others use
        // NormalRedeem.
        SeltadexSdkFundTradingHelper.setupTradingBundle(bundle,
                extraFundTrade.isQuickRedeemSupported() ?
                        SeltadexSdkFundTradingFunction.QuickRedeem : SeltadexSdkFundTradingFunction.NormalRedeem,
                param);
        return bundle;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for a fragment's request are passed on to that fragment. A logged-out user cancels out;
		// otherwise a result for this activity's own request restarts trading with a fresh fragment.
		super.onActivityResult(requestCode, resultCode, data);
		if (!JalvotraFundEnv.getAppInfoExtractWrap().isLoggedIn()) {
			setResult(RESULT_CANCELED);
			finish();
		} else if ((requestCode & 0xffff0000) == 0) {
			startTrading();
		}
	}

	public static class FundTradingFragment extends
            SeltadexSdkFundTradingFragment {
		@Override
		public void doQuitSdk() {
			// The SDK's quit request closes the hosting activity.
			getActivity().finish();
		}

		@Override
		public View getLoadingView() {
			// Inflated with no parent, so the layout's root layout params are not applied; the SDK
			// decides where to attach it.
			return LayoutInflater.from(getActivity()).inflate(
					R.layout.fin_sdk_progress_bar, null);
		}
	}

}
